/*
 * Runs two checks with native graphics. The first saves the customer image shown by
 * ContactServiceActivity to the album, but only once storage permission is granted. It then checks
 * that the file matches the stub server's png byte for byte, that one MediaStore row was inserted
 * and that a media-scan broadcast names the file. The second check gives Banner two image URLs on
 * the stub server and checks that its adapter builds ImageView pages inside the banner.
 */
package com.obreno.jialiyoukuang.shell;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.ImageView;

import com.fastlib.widget.TitleBar;
import com.obreno.jialiyoukuang.AppTestCase;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.account.activity.ContactServiceActivity;
import com.obreno.jialiyoukuang.common.model.ResponseBanner;
import com.obreno.jialiyoukuang.common.widget.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Native graphics mode makes Robolectric decode and draw bitmaps for real.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactServiceTest extends AppTestCase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void savesCustomerImageToAlbumAfterPermission() throws Exception {
        ContactServiceActivity a = Robolectric.buildActivity(ContactServiceActivity.class).setup().get();
        ImageView img = a.findViewById(R.id.img);
        await(() -> img.getDrawable() != null);
        View save = ((TitleBar) a.findViewById(R.id.titleBar)).getRightText();
        save.performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(a).getLastRequestedPermission();
        // There is one PERMISSION_DENIED entry for each of the two storage permissions requested,
        // and the result is a refusal toast with nothing saved.
        a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertEquals("请给予读写用户权限以保存图片", ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        save.performClick();
        await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/contact.jpg");
        // The saved file must be byte-identical to the served png, so the image must be written as
        // fetched and not re-encoded.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/resources/customer.png")), Files.readAllBytes(file.toPath()));
        ShadowContentResolver.InsertStatement insert = shadowOf(a.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("contact.jpg", insert.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        // The inserted row must be readable back through the same content URI.
        assertEquals(1, a.getContentResolver().query(insert.getUri(), null, null, null, null).getCount());
        boolean scanned = false;
        // The flag is OR-ed over every broadcast, so a single scan intent for the file's URI is
        // enough.
        for (Intent i : shadowOf(app).getBroadcastIntents())
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && Uri.fromFile(file).equals(i.getData());
        assertTrue(scanned);
    }

    @Test
    public void bannerPagesItsImages() {
        Banner banner = new Banner(Robolectric.buildActivity(Activity.class).setup().get());
        ResponseBanner first = new ResponseBanner(), second = new ResponseBanner();
        first.imageUrl = "http://127.0.0.1:" + server.port() + "/img/banner1.png";
        // The second URL comes from the first by swapping the suffix, for example
        // ".../img/banner1.png" becomes ".../img/banner2.png".
        second.imageUrl = first.imageUrl.replace("1.png", "2.png");
        banner.setData(Arrays.asList(first, second));
        PagerAdapter adapter = banner.getAdapter();
        assertEquals(2, adapter.getCount());
        // instantiateItem must itself add the page to the banner, as the parent check below shows.
        ImageView page = (ImageView) adapter.instantiateItem(banner, 1);
        assertEquals(R.id.image, page.getId());
        assertSame(banner, page.getParent());
        assertNotNull(page.getTag()); // Glide's request for the page image
    }
}
