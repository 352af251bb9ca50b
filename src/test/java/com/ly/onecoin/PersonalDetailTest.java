/*
 * Covers editing personal details and the QR code screen. Field edits go through dialogs opened
 * from their rows: open clicks a row and fetches the dialog, enter types and confirms, and shows
 * polls until the page displays the value. A second login then reads the server's stored copy. The
 * avatar test registers Device as the MediaStore provider and follows the camera, gallery and crop
 * requests by their request codes. It writes a JPEG where the crop output is read, then downloads
 * the uploaded file. The QR tests decode the drawn code with ZXing, check the fallback logo, and
 * check the dialog shown when no QR URL exists.
 */
package com.ly.onecoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ly.onecoin.activity.MyQrcodeActivity;
import com.ly.onecoin.activity.PersonalDetailActivity;
import com.ly.onecoin.bean.LoginUser;
import com.ly.onecoin.net.Constants;
import com.ly.onecoin.utils.IMGCrop;
import com.ly.onecoin.utils.ScreenUtils;
import com.ly.onecoin.weight.MyApplication;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Personal details (fields saved on the server, the avatar) and my QR code. */
public class PersonalDetailTest extends AppTest {

    /** The media scanner Android sends the camera's file:// output through; RecommendFriendTest adds contacts. */
    public static class Device extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        /**
         * Returning true from onCreate makes the provider usable. The data methods return null or
         * 0, so queries and writes find nothing.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static View open(Activity a, int row) {
        // The dialog fragment opened by a row has the empty tag, which is why it is found with ""
        // here and in the nickname check.
        a.findViewById(row).performClick();
        return dialog(a, "").getView();
    }

    private static void shows(Activity a, int id, String s) {
        // Polls until the view with this id on the page shows exactly s.
        idleUntil(() -> s.equals(text(a.getWindow().getDecorView(), id)));
    }

    /** Types into the open text dialog and confirms. */
    private static void enter(View dialog, String s) {
        ((EditText) dialog.findViewById(R.id.dialog_content)).setText(s);
        dialog.findViewById(R.id.confirm_btn).performClick();
    }

    @Test
    public void eachFieldIsSavedOnTheServerAndShown() {
        login("13800138000", "123456");
        PersonalDetailActivity a = start(PersonalDetailActivity.class);
        // Waits for the loaded profile before any edit, with gender first shown as the male value.
        shows(a, R.id.gender_tv, "男");

        View nick = open(a, R.id.nickname_layout);
        // An empty nickname is refused with a toast and the dialog stays open, so the same dialog
        // view is reused for the valid entry.
        enter(nick, "");
        assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());
        assertTrue(((DialogFragment) a.getFragmentManager().findFragmentByTag("")).getDialog().isShowing());
        enter(nick, "阿明");
        shows(a, R.id.nickname_tv, "阿明");
        View signature = open(a, R.id.signature_layout);
        enter(signature, "");
        assertEquals("请填写签名", ShadowToast.getTextOfLatestToast());
        enter(signature, "只看不买");
        shows(a, R.id.signature_tv, "只看不买");

        View gender = open(a, R.id.gender_layout);
        gender.findViewById(R.id.female_layout).performClick();
        // Choosing the female row and confirming saves the gender and updates the page text.
        gender.findViewById(R.id.confirm_btn).performClick();
        shows(a, R.id.gender_tv, "女");

        View birthday = open(a, R.id.birthday_layout);
        ((DatePicker) birthday.findViewById(R.id.detepicker)).updateDate(1991, 2, 4);
        birthday.findViewById(R.id.confirm_btn).performClick();
        shows(a, R.id.birthday_tv, "1991-03-04");

        login("13800138000", "123456"); // the server's reply
        LoginUser u = MyApplication.loginUser;
        // After logging in again, loginUser holds the server's copy. The female choice made above
        // is stored as sex 2.
        assertEquals("阿明 只看不买 2 1991-03-04", String.join(" ", u.getNickname(), u.getProfile(), "" + u.getSex(), u.getBirthday()));
        a.findViewById(R.id.qrcode_layout).performClick();
        started(MyQrcodeActivity.class);
    }

    private static IntentForResult pictureWay(Activity a, int button) {
        // Opens the picture-source dialog from the portrait row and waits until it is the
        // activity's only fragment. It then taps one of its buttons and returns the activity
        // started for a result.
        a.findViewById(R.id.portrait_layout).performClick();
        idleUntil(() -> a.getFragmentManager().getFragments().size() == 1);
        a.getFragmentManager().getFragments().get(0).getView().findViewById(button).performClick();
        return shadowOf(a).getNextStartedActivityForResult();
    }

    @Test
    public void anAvatarIsPickedCroppedUploadedAndServed() throws Exception {
        Robolectric.setupContentProvider(Device.class, MediaStore.AUTHORITY);
        login("13800138000", "123456");
        PersonalDetailActivity a = start(PersonalDetailActivity.class);
        IntentForResult camera = pictureWay(a, R.id.button_1);
        // Request codes tell the results apart: 0 for the camera, 1 for the gallery, 2 for the
        // crop.
        assertEquals(0, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        IntentForResult gallery = pictureWay(a, R.id.button_2);
        assertEquals(1, gallery.requestCode);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Returning the picked URI from the gallery must start the crop with that same URI as its
        // data.
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(2, crop.requestCode);
        assertEquals(picked, crop.intent.getData());
        File cropped = new File(IMGCrop.cropImageUri.getPath()); // the crop screen writes it
        // A 600×600 JPEG is written to the path in IMGCrop.cropImageUri before the crop result is
        // delivered, so the upload has a file to send.
        ImageIO.write(new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB), "jpg", cropped);
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // Success needs both the toast and an avatar path under /uploads/avatars/.
        idleUntil(() -> "图片上传成功!".equals(ShadowToast.getTextOfLatestToast())
                && MyApplication.loginUser.getAvatar().startsWith("/uploads/avatars/"));
        URL served = new URL(Constants.SERVER + MyApplication.loginUser.getAvatar());
        // The server's image is 300 px wide, half the 600 px written.
        assertEquals(300, BitmapFactory.decodeStream(served.openStream()).getWidth());
    }

    static Bitmap bitmap(View v, int id) {
        // The cast fails unless the ImageView holds a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) v.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void theQrCodeReadsAsTheUsersUrlUnderTheAvatarOrAppLogo() throws Exception {
        login("13900139000", "654321");
        MyQrcodeActivity a = start(MyQrcodeActivity.class);
        Bitmap code = bitmap(a.getWindow().getDecorView(), R.id.my_code_iv);
        int w = code.getWidth(), h = code.getHeight();
        // The code bitmap is exactly as wide as the screen.
        assertEquals(ScreenUtils.getScreenWidth(a), w);
        int[] px = new int[w * h];
        // Its ARGB pixels feed ZXing's RGBLuminanceSource and HybridBinarizer. The decoded text
        // must equal the user's qrcode_url.
        code.getPixels(px, 0, w, 0, 0, w, h);
        BinaryBitmap read = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)));
        assertEquals(MyApplication.loginUser.getQrcode_url(), new QRCodeReader().decode(read).getText());

        // Once the avatar has loaded into the logo view, clearing the avatar and starting a new
        // screen must show app_logo instead. sameAs compares the bitmaps pixel by pixel.
        idleUntil(() -> ((ImageView) a.findViewById(R.id.logo)).getDrawable() != null); // the avatar
        MyApplication.loginUser.setAvatar("");
        assertTrue(bitmap(start(MyQrcodeActivity.class).getWindow().getDecorView(), R.id.logo)
                .sameAs(BitmapFactory.decodeResource(a.getResources(), R.drawable.app_logo)));
    }

    @Test
    public void noQrUrlGivesADialogThatClosesTheScreen() throws Exception {
        login("13800138000", "123456");
        // Sets the private qrcode_url field to null by reflection, before the screen is started.
        Field url = LoginUser.class.getDeclaredField("qrcode_url"); // a stale cached user has none
        url.setAccessible(true);
        url.set(MyApplication.loginUser, null);
        MyQrcodeActivity a = start(MyQrcodeActivity.class);
        View d = dialog(a, "").getView();
        assertEquals("暂未获取到二维码，请重试！", text(d, R.id.title));
        // The dialog's commit button closes the whole QR screen, not just the dialog.
        d.findViewById(R.id.commit).performClick();
        assertTrue(a.isFinishing());
    }
}
