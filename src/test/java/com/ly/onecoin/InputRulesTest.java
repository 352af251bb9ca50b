/*
 * Drives RegisterActivity under Robolectric to check its form rules and its no-network dialog. The
 * first test sends forms that each break one rule and reads the title of the refusal dialog. The
 * second removes the network and checks that the dialog's button reopens the screen with its
 * extras.
 */
package com.ly.onecoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;

import com.ly.onecoin.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Checks every form screen runs: Testing's input rules, and BaseActivity's offline notice. */
public class InputRulesTest extends AppTest {

    /**
     * Fills the three fields and the agreement box, presses register, and returns the title of the
     * refusal dialog.
     */
    private static String refused(String phone, String password, String code, boolean agreed) {
        RegisterActivity a = start(RegisterActivity.class);
        type(a, R.id.phone_et, phone);
        type(a, R.id.password_et, password);
        type(a, R.id.code_et, code);
        ((CheckBox) a.findViewById(R.id.agree_cb)).setChecked(agreed);
        a.findViewById(R.id.register_btn).performClick();
        return text(dialog(a, "").getView(), R.id.title);
    }

    @Test
    public void eachFailingCheckShowsItsMessageAndTheBoundsPass() {
        // Each form passes the checks before the one it breaks. Prefix 128 fails the phone check,
        // but 199 passes it and then 21 characters fail the password. 20 characters pass, so the
        // five-digit code fails instead.
        assertEquals("请输入正确的手机号", refused("12800138000", "123456", "1234", true));
        assertEquals("密码格式不正确", refused("19900199000", "a".repeat(21), "1234", true));
        assertEquals("请正确输入四位数的验证码", refused("13800138000", "a".repeat(20), "12345", true));
        assertEquals("您还未同意协议", refused("13800138000", "123456", "1234", false));
    }

    @Test
    public void withoutANetworkAScreenOffersToOpenItselfAgain() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The extra "k" exists only to be found again on the intent of the restarted screen.
        RegisterActivity a = start(RegisterActivity.class, new Intent(app, RegisterActivity.class).putExtra("k", 1));
        dialog(a, "").getView().findViewById(R.id.btn).performClick();
        assertTrue(a.isFinishing());
        assertEquals(1, started(RegisterActivity.class).getIntExtra("k", 0));
    }
}
