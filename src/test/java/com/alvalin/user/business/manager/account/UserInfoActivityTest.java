/*
 * Covers the profile screens for both account types. A user edits the nickname or sets an avatar
 * picked from the gallery and cropped by uCrop. The tests check that each change reaches both the
 * stub server's `accounts` section and the user JSON in ConfigStore. The camera path reuses
 * ShareActivityTest's recreation helper. The manager tests confirm the profile is read-only and
 * that the email screen's QR code decodes back to the account email.
 */
package com.alvalin.user.business.manager.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalin.stub.backend.BackendServer;
import com.alvalin.user.Backend;
import com.alvalin.user.R;
import com.alvalin.user.business.share.ShareActivityTest;
import com.alvalin.user.network.bean.newmodel.UserInfo;
import com.alvalin.common.utils.GsonUtils;
import com.alvalin.user.util.ConfigStore;
import com.alvalin.user.view.dialog.AlvalinDialog;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Test
    public void nicknameIsSaved() {
        BackendServer server = Backend.start();
        AccountActivityTest.logIn("user@acme.example");
        UserInfoActivity activity = Robolectric.setupActivity(UserInfoActivity.class);
        // The same button toggles editing: the first click opens the name field, and the second
        // click saves what was typed.
        activity.findViewById(R.id.btn_edit).performClick();
        ((EditText) activity.findViewById(R.id.type)).setText("Bob");
        activity.findViewById(R.id.btn_edit).performClick();

        TextView name = activity.findViewById(R.id.tv_name);
        Backend.waitFor(() -> "Bob".equals(name.getText().toString()));
        // The nickname is checked in the server's stored account and in the locally cached user,
        // so both must change from one save.
        assertEquals("Bob", server.section("accounts").getAsJsonObject("user@acme.example").get("nickname").getAsString());
        assertEquals("Bob", GsonUtils.fromJson(ConfigStore.get("KEY_CONFIG_USER"), UserInfo.class).getNickname());
    }

    @Test
    public void croppedGalleryImageBecomesTheAvatar() throws Exception {
        BackendServer server = Backend.start();
        AccountActivityTest.logIn("user@acme.example");
        UserInfoActivity activity = Robolectric.setupActivity(UserInfoActivity.class);
        ImageView avatar = activity.findViewById(R.id.iv_photo);
        // Records the centre pixel of the placeholder, so that a later change can prove the image
        // was replaced.
        int header = centre(avatar);
        // Grants storage in advance, so the picture sheet opens without a runtime permission
        // prompt.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        avatar.performClick();
        // Idling the main looper lets the dialog fragment commit before it is looked up by its
        // class-name tag.
        shadowOf(Looper.getMainLooper()).idle();
        AlvalinDialog sheet = (AlvalinDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(AlvalinDialog.class.getName());
        // `tv_file` is the gallery choice on the picture sheet.
        sheet.getDialog().findViewById(R.id.tv_file).performClick();

        // Writes a blank 300x200 PNG into the cache directory to serve as the picked image.
        // Because it is not square, the crop step has real work to do.
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity shadow = shadowOf(activity);
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // Replies to the gallery request with the file's URI, as a picker would.
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // Only `create()` is run on the crop activity. The test then takes whatever result code
        // and intent it has set and returns them to the profile screen.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).create().get();
        shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        // The upload and the profile update happen asynchronously, so this polls until the cached
        // user has a non-empty image URL.
        Backend.waitFor(() -> savedAvatar() != null);
        JsonObject account = server.section("accounts").getAsJsonObject("user@acme.example");
        // The locally cached image URL must equal the one the server stored for the account.
        assertEquals(account.get("imageurl").getAsString(), savedAvatar());
        // The header placeholder gives way to the image loaded from the server.
        Backend.waitFor(() -> centre(avatar) != header);
    }

    @Test
    public void aPhotoTakenWhileTheScreenIsRecreatedIsCropped() throws Exception {
        Backend.start();
        AccountActivityTest.logIn("user@acme.example");
        // The helper must return `RESULT_OK` from the crop, which shows the photo's location
        // survived the screen being recreated.
        assertEquals(Activity.RESULT_OK, ShareActivityTest.cropOfPhotoTakenAcrossRecreation(
                Robolectric.buildActivity(UserInfoActivity.class).setup(), R.id.iv_photo));
    }

    private static String savedAvatar() {
        String url = GsonUtils.fromJson(ConfigStore.get("KEY_CONFIG_USER"), UserInfo.class).getImageurl();
        // Maps an empty URL to null, so `waitFor` reads "no avatar yet" as not done.
        return url.isEmpty() ? null : url;
    }

    private static int centre(ImageView view) {
        // Expects the view to hold a `BitmapDrawable`; any other drawable makes the cast throw.
        // For a 300x200 bitmap, the sampled pixel is (150, 100).
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void managerInfoIsReadOnlyAndShowsTheEmailQrCode() throws Exception {
        Backend.start();
        AccountActivityTest.logIn("manager@acme.example");
        ManagerInfoActivity activity = Robolectric.setupActivity(ManagerInfoActivity.class);
        // For a manager, the name shows the app's own string instead of a nickname, and the name
        // field is disabled.
        assertEquals(activity.getString(R.string.alvalin), ((TextView) activity.findViewById(R.id.tv_name)).getText());
        assertFalse(activity.findViewById(R.id.type).isEnabled());

        activity.findViewById(R.id.right_btn).performClick();
        // The email screen is built from the intent that the right-hand button started.
        EmailInfoActivity email = Robolectric.buildActivity(EmailInfoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("manager@acme.example", ((TextView) email.findViewById(R.id.tv_email)).getText());
        Bitmap qr = ((BitmapDrawable) ((ImageView) email.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // Copies the bitmap's ARGB pixels row by row, which is the layout `RGBLuminanceSource`
        // expects.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // ZXing decoding throws when it finds no code, so an unreadable image fails the test.
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The encoded text is a fixed label, a colon, then the logged-in email.
        assertEquals("Acme:manager@acme.example", text);
    }
}
