/*
 * Drives BindingAccountActivity under Robolectric against the seeded servers that AppTest resets
 * before each test. main logs in and waits for the home packages. bind opens the binding screen,
 * fills account and password, and taps confirm. The tests cover a successful bind started from the
 * One tab, the server's refusal of a wrong password, the local refusal of an empty account, and
 * the locked form of an already bound user, which rebinding unlocks.
 */
package com.ly.onecoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ly.onecoin.activity.BindingAccountActivity;
import com.ly.onecoin.activity.MainActivity;
import com.ly.onecoin.fragment.OneCoinFragment;
import com.ly.onecoin.weight.MyApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Binding the official account with a JWT of its credentials; the bound state and rebinding. */
public class BindingAccountTest extends AppTest {

    /** Logs in and waits for the home tab's packages: their request leaves the session header for the binding call. */
    private static MainActivity main(String phone, String password) {
        MainActivity main = login(phone, password);
        // A non-empty package list shows that the packages reply has come back and been delivered
        // on the main looper.
        idleUntil(() -> ((ListView) main.findViewById(R.id.my_listview)).getCount() > 0);
        return main;
    }

    private static BindingAccountActivity bind(String account, String password) {
        BindingAccountActivity b = start(BindingAccountActivity.class);
        type(b, R.id.account_et, account);
        type(b, R.id.password_et, password);
        b.findViewById(R.id.confirm_btn).performClick();
        return b;
    }

    @Test
    public void anUnboundUserBindsFromTheOneTabAndSeesTheAccount() {
        MainActivity main = main("13800138000", "123456");
        main.findViewById(R.id.main3_layout).performClick();
        // For the unbound user, the tab opens a dialog under the tag "", and its commit button
        // starts the binding screen.
        dialog(main, "").getView().findViewById(R.id.commit).performClick();
        Intent intent = started(BindingAccountActivity.class);

        // Robolectric only records the started intent, so the test builds the binding screen
        // itself from that intent, which can later be given back to main as the launch's result.
        BindingAccountActivity b = start(BindingAccountActivity.class, intent);
        assertEquals("官方账号绑定", text(b.getWindow().getDecorView(), R.id.title_tv));
        type(b, R.id.account_et, "trader01");
        type(b, R.id.password_et, "pass1234");
        b.findViewById(R.id.confirm_btn).performClick();
        // The screen finishes only after the server's reply is handled on the main looper, and the
        // test then checks the result code, the user's bound flag and the toast.
        idleUntil(b::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
        assertEquals("1", MyApplication.loginUser.getLogin_bundled());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        // Returning RESULT_OK to main should refresh the One tab; the loop waits until the
        // attached OneCoinFragment's title shows the bound account.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        idleUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof OneCoinFragment && f.getView() != null) return text(f.getView(), R.id.title_tv).equals("trader01");
            }
            return false;
        });
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndAnEmptyAccountIsRefused() {
        main("13800138000", "123456");
        BindingAccountActivity b = bind("trader01", "pass9999");
        // The server's error text appears as a dialog title, the screen stays open and the user's
        // flag stays "0".
        assertEquals("官方账号密码错误", text(dialog(b, "").getView(), R.id.title));
        assertFalse(b.isFinishing());
        assertEquals("0", MyApplication.loginUser.getLogin_bundled());

        // An empty account is stopped on the device with a toast, and the screen stays open.
        BindingAccountActivity empty = bind("", "pass1234");
        assertEquals("请输入官方账号", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
    }

    @Test
    public void aBoundUserSeesTheBindingAndCanRebind() {
        // The second seeded user is already bound to "tycoon88", so the form opens filled in and
        // locked.
        login("13900139000", "654321");
        BindingAccountActivity b = start(BindingAccountActivity.class);
        EditText account = (EditText) b.findViewById(R.id.account_et);
        Button confirm = (Button) b.findViewById(R.id.confirm_btn);
        assertEquals("tycoon88", account.getText().toString());
        assertFalse(account.isEnabled() || b.findViewById(R.id.password_et).isEnabled() || confirm.isEnabled());
        assertEquals("已绑定", confirm.getText().toString());
        assertEquals(View.VISIBLE, b.findViewById(R.id.rebinding_tv).getVisibility());

        // Rebinding enables all three controls again, clears the account and restores the "立即绑定"
        // button text.
        b.findViewById(R.id.rebinding_tv).performClick();
        assertTrue(account.isEnabled() && b.findViewById(R.id.password_et).isEnabled() && confirm.isEnabled());
        assertEquals("", account.getText().toString());
        assertEquals("立即绑定", confirm.getText().toString());
    }
}
