// Stands in for the identity-check SDK (camera, ID-card OCR, liveness), which cannot be had:
// a small dialog asks for the name and ID number, and two placeholder ID-card images are written.
package standin.identity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class IdentityCheck {

    public interface Callback {
        void onSuccess(String orderId, String name, String idCard, File front, File back);

        void onError(String code);
    }

    private IdentityCheck() {}

    public static void start(final Activity activity, final Callback callback) {
        final EditText name = new EditText(activity);
        name.setHint("姓名");
        final EditText idCard = new EditText(activity);
        idCard.setHint("身份证号");
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(name);
        layout.addView(idCard);
        new AlertDialog.Builder(activity)
                .setTitle("身份认证")
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> {
                    try {
                        File front = writeImage(new File(activity.getCacheDir(), "idcard_front.jpg"), 0xff4a90d9);
                        File back = writeImage(new File(activity.getCacheDir(), "idcard_back.jpg"), 0xffd98c4a);
                        callback.onSuccess("yd" + System.currentTimeMillis(), name.getText().toString().trim(),
                                idCard.getText().toString().trim(), front, back);
                    } catch (IOException e) {
                        callback.onError("3");
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> callback.onError("1"))
                .show();
    }

    private static File writeImage(File file, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
