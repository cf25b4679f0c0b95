/*
 * Runs a face and ID-card detection picked by the type passed in, shows the name, ID number and
 * both card images it returns, and lets the user submit them for verification. init asks
 * FaceDetectFactory for a detector and starts it. Its success callback stores the order id and
 * card files, which commit later sends through UserInterface_G along with the displayed name and
 * ID number. A detection error or an unknown type closes the screen, and a successful submit
 * returns RESULT_OK to the caller.
 */
package com.obreno.jialiyoukuang.account.activity;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.annotation.LocalData;
import com.fastlib.net.Request;
import com.fastlib.net.listener.SimpleListener;
import com.fastlib.utils.N;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.account.FaceDetect;
import com.obreno.jialiyoukuang.account.FaceDetectFactory;
import com.obreno.jialiyoukuang.account.model.UserInterface_G;
import com.obreno.jialiyoukuang.app.TitleActivity;
import com.obreno.jialiyoukuang.common.model.response.Response;

import java.io.File;

@ContentView(R.layout.act_person_verify)
public class PersonVerifyActivity extends TitleActivity{
    public static final String ARG_STR_DETECT_TYPE="type";//人脸检测实现类型

    @Bind(R.id.name)
    TextView mName;
    @Bind(R.id.idCard)
    TextView mIdCard;
    @Bind(R.id.idCardImageFront)
    ImageView mIdCardImageFront;
    @Bind(R.id.idCardImageBack)
    ImageView mIdCardImageBack;
    @LocalData(ARG_STR_DETECT_TYPE)
    String mDetectType;

    /**
     * Set only by the detection success callback and uploaded as they are by commit.
     */
    File mIdCardFrontFile,mIdCardBackFile;
    String mOrderId;//后台需要(订单id)
    UserInterface_G mUserModel=new UserInterface_G();

    @Override
    public void init() {
        // A null detector means the factory has no implementation for mDetectType, so the screen
        // shows an error and closes instead of waiting on a detection that cannot start.
        FaceDetect faceDetect= FaceDetectFactory.createFaceDetect(mDetectType);
        if(faceDetect==null){
            N.showLong("内部异常");
            finish();
        }else{
            faceDetect.startDetect(this, new FaceDetect.OnDetectListener() {
                @Override
                public void onDetectSuccess(String orderId,String name,String idCard,File idCardFront,File idCardBack) {
                    mOrderId=orderId;
                    mIdCardFrontFile=idCardFront;
                    mIdCardBackFile=idCardBack;
                    // Decodes each card file at full size straight into its ImageView.
                    mIdCardImageFront.setImageBitmap(BitmapFactory.decodeFile(idCardFront.getAbsolutePath()));
                    mIdCardImageBack.setImageBitmap(BitmapFactory.decodeFile(idCardBack.getAbsolutePath()));
                    mName.setText(name);
                    mIdCard.setText(idCard);
                }

                @Override
                public void onError(String errCode) {
                    // Maps the detector's string codes to messages: "1" and "2" mean the
                    // verification and liveness engines failed to start, "3" a parse failure, and
                    // "4" a failed face comparison; any other code is shown raw. Every case then
                    // finishes the screen.
                    if(TextUtils.equals("1",errCode))
                        N.showLong("身份验证引擎启动失败");
                    else if(TextUtils.equals("3",errCode))
                        N.showLong("身份验证解析失败");
                    else if(TextUtils.equals("4",errCode))
                        N.showLong("人脸比对未通过");
                    else if(TextUtils.equals("2",errCode))
                        N.showLong("活体检测引擎启动失败");
                    else
                        N.showLong("其他错误信息:"+errCode);
                    finish();
                }
            });
        }
    }

    @Bind(R.id.commit)
    private void commit(){
        // Name and ID number are read back from the TextViews that the detection callback filled.
        String idCard=mIdCard.getText().toString();
        String name=mName.getText().toString();
        mUserModel.certifyUserBase(mOrderId,idCard,name, mIdCardFrontFile,mIdCardBackFile,new SimpleListener<Response>() {
            @Override
            public void onResponseListener(Request request, Response response) {
                if(response!=null){
                    // Only a code equal to Response.CODE_SUCCESS counts; RESULT_OK lets the
                    // launching screen refresh its status, while other codes show the server
                    // message and keep the screen open.
                    if(TextUtils.equals(Response.CODE_SUCCESS,response.code)){
                        setResult(RESULT_OK);
                        N.showShort("认证成功");
                        finish();
                    }
                    else{
                        N.showLong(response.message);
                    }
                }
                else
                    N.showLong("服务器异常");
            }
        });
    }
}
