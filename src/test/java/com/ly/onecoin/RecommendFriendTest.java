/*
 * Drives RecommendFriendActivity through Robolectric against a fake contacts provider. It checks
 * that the server's recommendation lines, picture and rule link appear, that WeChat sharing shows
 * a toast when no client is present, and that picking a contact leads to an SMS intent.
 * AddressBook answers the contact lookups that follow a pick result. pick() plays one full pick
 * round trip and returns what the activity starts next. The provider is registered under the
 * contacts authority at the start of the test, so lookups made after a pick reach AddressBook.
 */
package com.ly.onecoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.ImageView;

import com.ly.onecoin.activity.RecommendFriendActivity;
import com.ly.onecoin.activity.WebViewActivity;
import com.ly.onecoin.weight.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Recommend a friend — the server's text, picture and rule; sharing to WeChat and by SMS. */
public class RecommendFriendTest extends AppTest {

    /** The address book: contact 7 has two numbers, contact 8 none. */
    public static class AddressBook extends PersonalDetailTest.Device {
        /**
         * Chooses its answer by URI path. A path under /contacts/ gets one row holding the last
         * path segment as the id, with HAS_PHONE_NUMBER set to 1 only for id 7; for example,
         * contacts/8 gives the row (8, 0). Any other URI is answered as a phone-number lookup.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String id = uri.getLastPathSegment();
            if (uri.getPath().startsWith("/contacts/")) {
                MatrixCursor c = new MatrixCursor(new String[]{Contacts._ID, Contacts.HAS_PHONE_NUMBER});
                c.addRow(new Object[]{id, id.equals("7") ? 1 : 0});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{Phone.NUMBER});
            // Only the exact selection text Phone.CONTACT_ID + "=7" gets numbers. Any other
            // selection, including one that passes the id through args, returns an empty cursor.
            if ((Phone.CONTACT_ID + "=7").equals(selection)) {
                // The test below expects smsto:13900139000 from these two rows. That is the second
                // number with its prefix and dashes removed.
                c.addRow(new Object[]{"+86 138 0013 8000"});
                c.addRow(new Object[]{"0086-139-0013-9000"});
            }
            return c;
        }
    }

    /** Picks the contact and returns what the app then starts. */
    private static Intent pick(Activity a, long contact) {
        // Taps the phone-book share and checks that the app asks for a contact with ACTION_PICK on
        // Contacts.CONTENT_URI. It then returns RESULT_OK with contacts/<contact> as data and
        // hands back the next intent the activity starts, or null if it starts none.
        a.findViewById(R.id.share_phonebook).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(Contacts.CONTENT_URI, pick.getData());
        // receiveResult delivers the result to the activity's onActivityResult, as if the system
        // picker had returned.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, contact)));
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void theRecommendationIsShownAndSentBySmsToAPickedContact() {
        Robolectric.setupContentProvider(AddressBook.class, "com.android.contacts");
        login("13800138000", "123456");
        RecommendFriendActivity a = start(RecommendFriendActivity.class);
        View root = a.getWindow().getDecorView();
        View rule = a.findViewById(R.id.rule_title);
        // The text checks wait until the rule title is visible, so they read the server's reply
        // rather than the layout's defaults.
        idleUntil(() -> rule.getVisibility() == View.VISIBLE);
        assertEquals("邀请好友注册", text(root, R.id.line1_tv));
        assertEquals("双方各得 100 网币", text(root, R.id.line2_tv));
        idleUntil(() -> ((ImageView) a.findViewById(R.id.picture_img)).getDrawable() != null);
        rule.performClick();
        // Tapping the rule opens WebViewActivity, with the page title in the title extra and the
        // rule URL in data.
        Intent web = started(WebViewActivity.class);
        assertEquals("推荐规则", web.getStringExtra("title"));
        assertEquals("http://app.service.example:8888/mobile/recommend/rule", web.getStringExtra("data"));

        a.findViewById(R.id.share_wechat).performClick();
        // No WeChat client is installed in the Robolectric environment, so the share ends in this
        // toast.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // Contact 7 has numbers, so the pick leads to an SMS compose intent. Its body is the fixed
        // text, a space, and the logged-in user's QR code URL.
        Intent sms = pick(a, 7);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:13900139000"), sms.getData());
        assertEquals("行情、资产一手掌握，快来注册吧！ " + MyApplication.loginUser.getQrcode_url(),
                sms.getStringExtra("sms_body"));
        // Contact 8 reports no phone number, so nothing is started after its pick.
        assertNull(pick(a, 8));
    }
}
