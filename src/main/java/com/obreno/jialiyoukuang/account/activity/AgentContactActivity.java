/*
 * Collects the user's QQ number, home area, street address and two emergency contacts, then
 * submits them for contact verification. The area comes from SelectAreaDialog and is kept as
 * province, city and district names. Each relationship is picked from a fixed list into a
 * TextView. commit checks the fields in screen order, stops at the first gap, and only then sends
 * the request. On a success code the page returns RESULT_OK and closes; any other code shows the
 * server message, and a null response shows a server-error toast.
 */
package com.obreno.jialiyoukuang.account.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.net.Request;
import com.fastlib.net.listener.SimpleListener;
import com.fastlib.utils.N;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.account.model.UserInterface_G;
import com.obreno.jialiyoukuang.app.TitleActivity;
import com.obreno.jialiyoukuang.common.SelectAreaDialog;
import com.obreno.jialiyoukuang.common.model.response.Response;

@ContentView(R.layout.act_agent_contact)
public class AgentContactActivity extends TitleActivity{
    /**
     * Options shown in the relationship picker. The chosen string itself is sent, not its index.
     */
    private static final String[] RELATIONSHIPS={"父母","配偶","子女","兄弟姐妹","朋友","同事"};

    @Bind(R.id.qq)
    EditText mQQ;
    @Bind(R.id.liveArea)
    TextView mArea;
    @Bind(R.id.address)
    EditText mAddress;
    @Bind(R.id.contactName1)
    EditText mContactName1;
    @Bind(R.id.contactPhone1)
    EditText mContactPhone1;
    @Bind(R.id.relationship1)
    TextView mRelationship1;
    @Bind(R.id.contactName2)
    EditText mContactName2;
    @Bind(R.id.contactPhone2)
    EditText mContactPhone2;
    @Bind(R.id.relationship2)
    TextView mRelationship2;

    /**
     * Set only by the area dialog. commit treats an empty mProvince as no area chosen.
     */
    String mProvince,mCity,mAreaName;
    UserInterface_G mUserModel=new UserInterface_G();

    @Override
    public void init() {

    }

    @Bind(R.id.liveArea)
    private void selectArea(){
        // Passes the last chosen province and city names back to the dialog.
        SelectAreaDialog dialog=new SelectAreaDialog(this,mProvince,mCity);
        dialog.setOnAreaSelected(new SelectAreaDialog.OnAreaSelected() {
            @Override
            public void onSelected(String proId, String proName, String cityId, String cityName, String area) {
                mProvince=proName;
                mCity=cityName;
                mAreaName=area;
                // For example, 广东省, 广州市 and 天河区 show as 广东省 广州市 天河区.
                mArea.setText(String.format("%s %s %s",proName,cityName,area));
            }
        });
        dialog.show();
    }

    /**
     * One handler serves both relationship fields; the tapped TextView is the one that receives
     * the choice.
     */
    @Bind({R.id.relationship1,R.id.relationship2})
    private void selectRelationship(final TextView tv){
        new AlertDialog.Builder(this).setTitle("与本人关系").setItems(RELATIONSHIPS, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tv.setText(RELATIONSHIPS[which]);
            }
        }).show();
    }

    @Bind(R.id.commit)
    private void commit(){
        String qq=mQQ.getText().toString().trim();
        String address=mAddress.getText().toString().trim();
        String name1=mContactName1.getText().toString().trim();
        String phone1=mContactPhone1.getText().toString().trim();
        // Not trimmed, because these fields are filled from RELATIONSHIPS rather than typed.
        String relationship1=mRelationship1.getText().toString();
        String name2=mContactName2.getText().toString().trim();
        String phone2=mContactPhone2.getText().toString().trim();
        String relationship2=mRelationship2.getText().toString();
        // Fields that are not EditTexts (area and relationships) report through a toast instead of
        // setError.
        if(TextUtils.isEmpty(qq))
            mQQ.setError("请输入QQ号");
        else if(TextUtils.isEmpty(mProvince))
            N.showShort("请选择所在地区");
        else if(TextUtils.isEmpty(address))
            mAddress.setError("请输入详细地址");
        else if(TextUtils.isEmpty(name1))
            mContactName1.setError("请输入联系人姓名");
        else if(TextUtils.isEmpty(phone1))
            mContactPhone1.setError("请输入联系人手机号");
        else if(TextUtils.isEmpty(relationship1))
            N.showShort("请选择联系人1与本人关系");
        else if(TextUtils.isEmpty(name2))
            mContactName2.setError("请输入联系人姓名");
        else if(TextUtils.isEmpty(phone2))
            mContactPhone2.setError("请输入联系人手机号");
        else if(TextUtils.isEmpty(relationship2))
            N.showShort("请选择联系人2与本人关系");
        else{
            // Uses a plain SimpleListener, so success and failure are decided here from
            // response.code.
            mUserModel.verifyAuthBasic(qq,mProvince,mCity,mAreaName,address,name1,phone1,relationship1,name2,phone2,relationship2, new SimpleListener<Response>() {
                @Override
                public void onResponseListener(Request request, Response response) {
                    if(response!=null){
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
}
