/*
 * Checks ModifyPasswordActivity in its two modes. Opened bare, the phone is typed and a correct
 * SMS code resets the password, blanks the saved password, clears the in-memory login and opens
 * login on a cleared task. Opened with a phone extra, the phone field is prefilled and disabled,
 * and a wrong code brings the error dialog. In both modes the code is read from StubServers only
 * after the request has reached it.
 */
package com.ly.onecoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.ly.onecoin.activity.LoginActivity;
import com.ly.onecoin.activity.ModifyPasswordActivity;
import com.ly.onecoin.utils.SPUtils;
import com.ly.onecoin.weight.MyApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServers;

/** The password reset, from the login screen (phone typed) or the user centre (phone locked). */
public class ResetPasswordTest extends AppTest {

    @Test
    public void aResetWithTheSmsCodeClearsTheStoredPasswordAndReturnsToLogin() {
        // Seeds a saved password so the test can see the reset blank it.
        SPUtils.put(RuntimeEnvironment.getApplication(), "password", "123456");
        ModifyPasswordActivity a = start(ModifyPasswordActivity.class);
        type(a, R.id.phone_et, "13800138000");
        a.findViewById(R.id.get_code_tv).performClick();
        idleUntil(() -> ((TextView) a.findViewById(R.id.get_code_tv)).getText().toString().endsWith("秒后重试"));
        type(a, R.id.code_et, StubServers.lastSmsCode("13800138000"));
        type(a, R.id.password_et, "newpass1");
        a.findViewById(R.id.modify_btn).performClick();

        Intent login = started(LoginActivity.class);
        // Masks the flags so that any other flags on the intent do not affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertEquals("", SPUtils.get(a, "password", "x"));
        assertNull(MyApplication.loginUser);
        // Logging in with the new password shows the stub server stored it.
        login("13800138000", "newpass1");
    }

    @Test
    public void fromTheUserCentreThePhoneIsLockedAndAWrongCodeIsRefused() {
        ModifyPasswordActivity a = start(ModifyPasswordActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ModifyPasswordActivity.class).putExtra("phone", "13900139000"));
        assertFalse(a.findViewById(R.id.phone_et).isEnabled());
        assertEquals("13900139000", text(a.getWindow().getDecorView(), R.id.phone_et));
        a.findViewById(R.id.get_code_tv).performClick();
        // This test waits for the stub to have issued a code, rather than for the countdown label.
        idleUntil(() -> StubServers.lastSmsCode("13900139000") != null);
        type(a, R.id.code_et, StubServers.lastSmsCode("13900139000").equals("1111") ? "2222" : "1111");
        type(a, R.id.password_et, "newpass1");
        a.findViewById(R.id.modify_btn).performClick();
        assertEquals("短信验证码错误或已失效", text(dialog(a, "").getView(), R.id.title));
    }
}
