/*
 * Shows a customer-service image taken from the product info and, from the title bar's right
 * button, saves that image into the device gallery. init requests the product info, keeps the
 * image URL in mImgUrl and loads it into mImg with Glide. The right button asks for storage read
 * and write permission and, once granted, calls refreshAlbum. refreshAlbum downloads mImgUrl to a
 * fixed file under DCIM, registers it with MediaStore and asks the media scanner to index it, so
 * saving relies on the product info callback having already filled mImgUrl.
 */
package com.obreno.jialiyoukuang.account.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.net.DefaultDownload;
import com.fastlib.net.Request;
import com.fastlib.net.listener.SimpleListener;
import com.fastlib.utils.N;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.app.TitleActivity;
import com.obreno.jialiyoukuang.common.DataListener;
import com.obreno.jialiyoukuang.common.model.response.Response;
import com.obreno.jialiyoukuang.product.model.ProductInterface_G;
import com.obreno.jialiyoukuang.product.model.response.ResponseProductInfo;

import java.io.File;

@ContentView(R.layout.act_contact_service)
public class ContactServiceActivity extends TitleActivity{
    @Bind(R.id.img)
    ImageView mImg;
    ProductInterface_G mProductModel = new ProductInterface_G();
    /**
     * Image URL from the product info callback; it stays null until that callback runs, and
     * refreshAlbum downloads whatever it holds at the time of the tap.
     */
    String mImgUrl;

    @Override
    public void init() {
        mProductModel.getProductInfo(new DataListener<ResponseProductInfo>() {
            @Override
            protected void onDataCallback(Response<ResponseProductInfo> rawResult, ResponseProductInfo responseProductInfo) {
                mImgUrl = responseProductInfo.customerImage;
                Glide.with(ContactServiceActivity.this).load(responseProductInfo.customerImage).into(mImg);
            }
        });
        mTitleBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both storage permissions are requested together. The first Runnable runs when
                // they are granted and starts the save; the second only shows a toast asking for
                // the permission.
                requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},
                        new Runnable() {
                            @Override
                            public void run() {
                                refreshAlbum();
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                N.showShort("请给予读写用户权限以保存图片");
                            }
                        });
            }
        });
    }

    private void refreshAlbum(){
        // The target is always DCIM/contact.jpg on external storage, so each save writes to the
        // same path instead of creating a new file.
        final File file=new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM),"contact.jpg");
        Request request=new Request("get",mImgUrl).setDownloadable(new DefaultDownload(file).setSupportBreak(false)).setHadRootAddress(true).setUseFactory(false);
        request.setListener(new SimpleListener<String>() {
            @Override
            public void onResponseListener(Request request, String result) {
                // Runs after the download finishes. Decoding with inJustDecodeBounds reads only
                // the image header and fills outWidth and outHeight without allocating a bitmap;
                // those sizes go into the MediaStore row below.
                BitmapFactory.Options options=new BitmapFactory.Options();
                options.inJustDecodeBounds=true;
                BitmapFactory.decodeFile(file.getAbsolutePath(),options);
                ContentValues values=new ContentValues();
                values.put(MediaStore.Images.Media.TITLE,file.getName());
                values.put(MediaStore.Images.Media.DISPLAY_NAME,file.getName());
                values.put(MediaStore.Images.Media.DATE_MODIFIED,System.currentTimeMillis());
                values.put(MediaStore.Images.Media.DATE_ADDED,System.currentTimeMillis());
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.Q)//Android 10起不允许写入_data
                    values.put(MediaStore.Images.Media.DATA,file.getAbsolutePath());
                // file.length() is read after the download has completed, so the row records the
                // byte size of the saved file.
                values.put(MediaStore.Images.Media.SIZE,file.length());
                values.put(MediaStore.Images.Media.DATE_TAKEN,System .currentTimeMillis());
                values.put("orientation",0);
                if(Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN) {
                    values.put(MediaStore.Images.Media.WIDTH, options.outWidth);
                    values.put(MediaStore.Images.Media.HEIGHT, options.outHeight);
                }
                values.put(MediaStore.Images.Media.MIME_TYPE,"image/jpeg");
                // The insert makes the image visible to gallery apps through MediaStore, and the
                // scan broadcast that follows asks the media scanner to index the same file.
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);

                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE").setData(Uri.fromFile(file)));
                N.showShort("保存成功");
            }
        });
        net(request);
    }
}
