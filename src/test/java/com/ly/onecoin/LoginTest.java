/*
 * Runs LoginActivity against the stub server in three tests. A typed login opens MainActivity and
 * stores the account. Stored credentials log in when the intent asks for it. Three refused logins
 * are checked by their dialog titles. Results are read from MyApplication.loginUser and from the
 * SPUtils preferences.
 */
package com.ly.onecoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.ly.onecoin.activity.LoginActivity;
import com.ly.onecoin.activity.MainActivity;
import com.ly.onecoin.utils.SPUtils;
import com.ly.onecoin.weight.MyApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Login with a JWT of the credentials, auto-login, and the server's refusals. */
public class LoginTest extends AppTest {

    @Test
    public void loginKeepsTheAccountAndPassesExtrasOn() {
        // A "select" of 5 must reach MainActivity. The later read's default of 1 would show if the
        // extra were dropped.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("select", 5);
        LoginActivity a = start(LoginActivity.class, intent);
        type(a, R.id.phone_et, "13800138000");
        type(a, R.id.password_et, "123456");
        a.findViewById(R.id.login_btn).performClick();
        assertEquals(5, started(MainActivity.class).getIntExtra("select", 1));
        assertEquals("13800138000", MyApplication.loginUser.getName());
        assertNotNull(MyApplication.loginUser.get_token());
        // The password and the serialized user are kept in preferences, the same store the
        // auto-login test writes "mobile" and "password" to.
        assertEquals("123456", SPUtils.get(a, "password", ""));
        assertNotNull(SPUtils.get(a, "loginUser", null));
    }

    @Test
    public void storedCredentialsLogInByThemselvesWhenAsked() {
        // Nothing is typed in this test. The stored mobile and password plus the autoLogin extra
        // are all the screen gets.
        SPUtils.put(RuntimeEnvironment.getApplication(), "mobile", "13900139000");
        SPUtils.put(RuntimeEnvironment.getApplication(), "password", "654321");
        start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("autoLogin", true));
        started(MainActivity.class);
        assertEquals("1", MyApplication.loginUser.getLogin_bundled());
    }

    @Test
    public void unknownUsersAndWrongPasswordsAreRefused() {
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.phone_et, "13500135000");
        type(a, R.id.password_et, "123456");
        a.findViewById(R.id.login_btn).performClick();
        // A phone number for which the server has no user.
        assertEquals("该用户不存在,请先注册!", text(dialog(a, "").getView(), R.id.title));

        LoginActivity b = start(LoginActivity.class);
        type(b, R.id.phone_et, "13800138000");
        // A known account, with one character more than its password.
        type(b, R.id.password_et, "1234567");
        b.findViewById(R.id.login_btn).performClick();
        assertEquals("密码错误，请重新输入", text(dialog(b, "").getView(), R.id.title));

        LoginActivity c = start(LoginActivity.class);
        type(c, R.id.phone_et, "13800138000");
        // A three-character password draws the format message, not the wrong-password one.
        type(c, R.id.password_et, "123");
        c.findViewById(R.id.login_btn).performClick();
        assertEquals("密码格式不正确", text(dialog(c, "").getView(), R.id.title));
    }
}
