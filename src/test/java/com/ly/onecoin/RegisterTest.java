/*
 * Exercises RegisterActivity against the stub server: requesting an SMS code, filling the form,
 * and the success screen's two buttons. Both server refusals and local validation end in a dialog
 * whose title the tests read. requestCode and fill split the flow in the order the screen needs.
 * The code is requested and its countdown confirmed first, and only then is the code issued by
 * StubServers available to type. Each scenario starts fresh activities, so typed state does not
 * carry over.
 */
package com.ly.onecoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ly.onecoin.activity.MainActivity;
import com.ly.onecoin.activity.RegisterActivity;
import com.ly.onecoin.activity.RegisterSuccessfulActivity;
import com.ly.onecoin.activity.WebViewActivity;
import com.ly.onecoin.net.Constants;
import com.ly.onecoin.weight.MyApplication;

import org.junit.Test;

import stubserver.StubServers;

/** Registration with the SMS code, its errors and the success screen. */
public class RegisterTest extends AppTest {

    /**
     * Types the phone, taps get-code, and waits until the label ends with the countdown suffix,
     * which appears only after the request went out. It then asserts the label is not clickable
     * during the countdown.
     */
    private RegisterActivity requestCode(String phone) {
        RegisterActivity a = start(RegisterActivity.class);
        type(a, R.id.phone_et, phone);
        a.findViewById(R.id.get_code_tv).performClick();
        TextView getCode = (TextView) a.findViewById(R.id.get_code_tv);
        idleUntil(() -> getCode.getText().toString().endsWith("秒后重试"));
        assertFalse(getCode.isClickable());
        return a;
    }

    /**
     * Ticks the agreement box before tapping register. Without it the screen refuses with the
     * agreement dialog, as the last test shows.
     */
    private void fill(RegisterActivity a, String code, String password) {
        type(a, R.id.code_et, code);
        type(a, R.id.password_et, password);
        ((CheckBox) a.findViewById(R.id.agree_cb)).setChecked(true);
        a.findViewById(R.id.register_btn).performClick();
    }

    @Test
    public void aNewPhoneRegistersAndTheSuccessScreenOpensTheUserCentre() {
        RegisterActivity a = requestCode("13700137000");
        // The code is read back from the stub server for this phone, so the test does not depend
        // on a fixed code.
        fill(a, StubServers.lastSmsCode("13700137000"), "abc123");
        started(RegisterSuccessfulActivity.class);
        assertEquals("13700137000", MyApplication.loginUser.getName());

        RegisterSuccessfulActivity done = start(RegisterSuccessfulActivity.class);
        done.findViewById(R.id.open_btn).performClick();
        // The open button passes select = 5 to MainActivity. The fallback of 1 would show if the
        // extra were missing.
        assertEquals(5, started(MainActivity.class).getIntExtra("select", 1));
        assertTrue(done.isFinishing());
        start(RegisterSuccessfulActivity.class).findViewById(R.id.later_btn).performClick();
        // The later button starts MainActivity with no select extra at all.
        assertFalse(started(MainActivity.class).hasExtra("select"));
    }

    @Test
    public void serverErrorsAreShownAsDialogs() {
        // 13800138000 is the account the other tests log in with, so registering it again gives
        // the duplicate-user dialog.
        RegisterActivity a = requestCode("13800138000");
        fill(a, StubServers.lastSmsCode("13800138000"), "abc123");
        assertEquals("该用户已存在,请勿重复注册!", text(dialog(a, "").getView(), R.id.title));

        RegisterActivity b = requestCode("13600136000");
        String code = StubServers.lastSmsCode("13600136000");
        // Types a code that differs from the one sent: 1111, or 2222 when the sent code is 1111.
        // The code is therefore always wrong.
        fill(b, code.equals("1111") ? "2222" : "1111", "abc123");
        assertEquals("短信验证码错误或已失效", text(dialog(b, "").getView(), R.id.title));
    }

    @Test
    public void invalidFieldsAreRefusedBeforeAnyRequest() {
        RegisterActivity a = start(RegisterActivity.class);
        // Five digits is not accepted as a phone, so get-code shows the dialog directly.
        type(a, R.id.phone_et, "12345");
        a.findViewById(R.id.get_code_tv).performClick();
        assertEquals("请输入正确的手机号", text(dialog(a, "").getView(), R.id.title));

        RegisterActivity b = start(RegisterActivity.class);
        type(b, R.id.phone_et, "13700137000");
        // Code and password are filled but the agreement box stays unchecked.
        type(b, R.id.code_et, "1234");
        type(b, R.id.password_et, "abc123");
        b.findViewById(R.id.register_btn).performClick();
        assertEquals("您还未同意协议", text(dialog(b, "").getView(), R.id.title));

        // The agreement link opens the web view with Constants.REGISTERXIEYI as its data.
        b.findViewById(R.id.xieyi).performClick();
        Intent web = started(WebViewActivity.class);
        assertEquals(Constants.REGISTERXIEYI, web.getStringExtra("data"));
    }
}
