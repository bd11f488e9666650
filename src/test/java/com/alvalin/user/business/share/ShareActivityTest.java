/*
 * Covers the share screen: it picks or takes a picture, has it cropped square by uCrop, filters
 * the comment text, and sends the result through a share chooser as a content URI. The tests clear
 * FileProvider's cached roots first, because the screen hands out file URIs from directories that
 * change between tests. The camera helper, which is reused by the profile test, recreates the
 * screen while the camera is open. It then checks that the photo still reaches the crop step.
 */
package com.alvalin.user.business.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.alvalin.user.R;
import com.alvalin.user.network.bean.newmodel.pro.ProductDetail;
import com.alvalin.user.view.dialog.AlvalinDialog;
import com.google.gson.Gson;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * FileProvider keeps its roots in a static cache across tests, while Robolectric gives each
     * test its own directories: each test that hands out file URIs starts without it.
     */
    public static void forgetFileProviderRoots() throws Exception {
        // Reads the private static `sCache` field by reflection, so this breaks if the library
        // renames it.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void galleryPictureIsCroppedSquareAndTheFormIsChecked() throws Exception {
        forgetFileProviderRoots();
        // The product image points at a loopback URL, so the page opens without a real image being
        // loaded.
        ProductDetail detail = new Gson().fromJson("{'vid':'V1','skuinfo':{'images':[{'imageurl':'http://127.0.0.1:9/a.png'}]}}",
                ProductDetail.class);
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra(ProductDetail.class.getName(), detail)).setup().get();
        assertEquals("ID: V1", ((TextView) activity.findViewById(R.id.tv_product_id)).getText().toString());
        activity.findViewById(R.id.tv_share_btn).performClick();
        // Sharing before a picture is chosen only shows a toast.
        assertEquals(activity.getString(R.string.please_choose_the_picture_share), ShadowToast.getTextOfLatestToast());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.iv_take_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlvalinDialog) activity.getSupportFragmentManager().findFragmentByTag(AlvalinDialog.class.getName()))
                .getDialog().findViewById(R.id.tv_file).performClick();
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity shadow = shadowOf(activity);
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).create().get();
        shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // `UCrop.getOutput` gives the cropped file's URI, and the decoded file must be square even
        // though the input was 300x200.
        Bitmap square = BitmapFactory.decodeFile(UCrop.getOutput(shadowOf(cropper).getResultIntent()).getPath());
        assertEquals(square.getWidth(), square.getHeight());

        EditText comment = activity.findViewById(R.id.et_comment);
        // A comment of only spaces counts as empty.
        comment.setText("  ");
        activity.findViewById(R.id.tv_share_btn).performClick();
        assertEquals(activity.getString(R.string.comment_not_be_null), ShadowToast.getTextOfLatestToast());
        comment.setText("Nice \uD83D\uDE00 watch\u2764");
        // The emoji and the heart are filtered out as they are typed, and the two spaces around
        // them remain.
        assertEquals("Nice  watch", comment.getText().toString());
        // `new char[250]` is all NUL characters, so the replace gives 250 'a' characters, of which
        // the field keeps 200.
        comment.setText(new String(new char[250]).replace('\0', 'a'));
        assertEquals(200, comment.length());

        comment.setText(" Nice watch ");
        activity.findViewById(R.id.tv_share_btn).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the comment with its leading and trailing spaces trimmed.
        assertEquals("Nice watch", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image goes out as a content URI, and reading it back gives the same width as the
        // crop.
        assertEquals("content", stream.getScheme());
        assertEquals(square.getWidth(), BitmapFactory.decodeStream(
                activity.getContentResolver().openInputStream(stream)).getWidth());
        // The screen closes itself once the chooser has been started.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPhotoTakenWhileTheScreenIsRecreatedIsCropped() throws Exception {
        // An empty image list is enough for the page to open.
        ProductDetail detail = new Gson().fromJson("{'vid':'V1','skuinfo':{'images':[]}}", ProductDetail.class);
        assertEquals(Activity.RESULT_OK, cropOfPhotoTakenAcrossRecreation(Robolectric.buildActivity(ShareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                        .putExtra(ProductDetail.class.getName(), detail)).setup(), R.id.iv_take_photo));
    }

    /**
     * Takes a photo from the screen's picture sheet, recreates the screen while the camera is open,
     * and returns the result code of the crop that the photo goes to.
     */
    public static int cropOfPhotoTakenAcrossRecreation(ActivityController<? extends FragmentActivity> controller,
                                                       int photoButton) throws Exception {
        // The photo's output URI comes from FileProvider, so its stale roots are cleared first.
        forgetFileProviderRoots();
        FragmentActivity activity = controller.get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(photoButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlvalinDialog) activity.getSupportFragmentManager().findFragmentByTag(AlvalinDialog.class.getName()))
                .getDialog().findViewById(R.id.tv_camera).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Writes a 300x200 PNG to the output URI from the camera intent, as a camera app would.
        try (OutputStream out = activity.getContentResolver().openOutputStream(
                camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Destroys the screen and builds a new instance from saved state while the camera is still
        // open.
        activity = controller.recreate().get();
        // The result carries no data intent, so the new instance can only find the photo through
        // the output URI it remembered.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Runs only `create()` on the crop activity and returns the result code it set.
        // `RESULT_OK` means the photo was found and cropped.
        return shadowOf(Robolectric.buildActivity(UCropActivity.class, crop).create().get()).getResultCode();
    }
}
