/*
 * Logs in and opens the user centre tab through main5_layout. It then checks what
 * UserCenterFragment shows and starts: the masked phone, last login, nickname, version and level
 * icon, each entry's screen, and the WeChat-sync and logout dialogs. The WeChat reply is played by
 * building WXEntryActivity with the extras WeChat would send. The sync is accepted only when the
 * state extra equals the logged-in user's token. The last test clears both the in-memory and the
 * stored login, then pauses and resumes MainActivity to reach the re-login rule.
 */
package com.ly.onecoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ly.onecoin.activity.BindingAccountActivity;
import com.ly.onecoin.activity.ContactUsActivity;
import com.ly.onecoin.activity.LoginActivity;
import com.ly.onecoin.activity.MainActivity;
import com.ly.onecoin.activity.MemberPrivilegeActivity;
import com.ly.onecoin.activity.ModifyPasswordActivity;
import com.ly.onecoin.activity.PersonalDetailActivity;
import com.ly.onecoin.activity.RecommendFriendActivity;
import com.ly.onecoin.fragment.UserCenterFragment;
import com.ly.onecoin.utils.SPUtils;
import com.ly.onecoin.weight.MyApplication;
import com.ly.onecoin.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The user centre tab (summary, entries, logout) and its WeChat sync. */
public class UserCentreTest extends AppTest {

    /**
     * Waits until the content container holds a UserCenterFragment whose view exists. The
     * one-element array lets the lambda pass the found fragment out, since a lambda cannot assign
     * a local variable.
     */
    private static Fragment userCentre(String phone, String password) {
        MainActivity a = login(phone, password);
        a.findViewById(R.id.main5_layout).performClick();
        Fragment[] f = new Fragment[1];
        idleUntil(() -> (f[0] = a.getSupportFragmentManager().findFragmentById(R.id.content))
                instanceof UserCenterFragment && f[0].getView() != null);
        return f[0];
    }

    @Test
    public void theSummaryShowsTheUserAndTheLevelIcon() {
        View v = userCentre("13800138000", "123456").getView();
        // The middle four digits of the phone are masked.
        assertEquals("138****8000", text(v, R.id.account_tv));
        String last = MyApplication.loginUser.getLast_login();
        // The label shows the first 16 characters of last_login, up to the minute, with dashes
        // turned into dots.
        assertEquals("上次登录: " + last.substring(0, 16).replace('-', '.'), text(v, R.id.last_login_tv));
        assertEquals("小明", text(v, R.id.nickname_tv));
        assertEquals("当前版本: 1.0.3", text(v, R.id.version_name_tv));
        BitmapDrawable member = (BitmapDrawable) v.getContext().getDrawable(R.drawable.level_1);
        // The level image is compared pixel by pixel with the level_1 drawable, using
        // PersonalDetailTest's bitmap helper.
        assertTrue(PersonalDetailTest.bitmap(v, R.id.level_img).sameAs(member.getBitmap()));
    }

    @Test
    public void eachEntryOpensItsScreenAndLogoutAsksFirst() {
        Fragment f = userCentre("13800138000", "123456");
        Activity a = f.getActivity();
        View v = f.getView();
        int[] entries = {R.id.detail_layout, R.id.binding_account_layout, R.id.member_privilege_layout,
                R.id.recommend_friend_layout, R.id.contact_us_layout};
        Class<?>[] screens = {PersonalDetailActivity.class, BindingAccountActivity.class,
                MemberPrivilegeActivity.class, RecommendFriendActivity.class, ContactUsActivity.class};
        // entries and screens are paired by index, so both arrays must keep the same order.
        for (int i = 0; i < entries.length; i++) {
            v.findViewById(entries[i]).performClick();
            started(screens[i]);
        }
        v.findViewById(R.id.modify_passwd_layout).performClick();
        // Change-password passes the logged-in phone, which opens the reset screen with the phone
        // locked.
        assertEquals("13800138000", started(ModifyPasswordActivity.class).getStringExtra("phone"));

        v.findViewById(R.id.synchronize_weixin_layout).performClick();
        View sync = dialog(a, "").getView();
        assertEquals("同步微信信息(昵称、头像等)", text(sync, R.id.title));
        sync.findViewById(R.id.cancle).performClick();
        // After cancel the dialog is gone and nothing has been started.
        idleUntil(() -> a.getFragmentManager().findFragmentByTag("") == null);
        assertNull(shadowOf(a).getNextStartedActivity());

        v.findViewById(R.id.logout_layout).performClick();
        View logout = dialog(a, "").getView();
        assertEquals("确认退出登录?", text(logout, R.id.title));
        logout.findViewById(R.id.commit).performClick();
        Intent login = started(LoginActivity.class);
        // Logout opens login on a cleared task, clears the in-memory user and blanks the saved
        // password.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertNull(MyApplication.loginUser);
        assertEquals("", SPUtils.get(a, "password", "x"));
    }

    /**
     * Taps the sync entry and confirms its dialog.
     */
    private static void sync(Fragment f) {
        f.getView().findViewById(R.id.synchronize_weixin_layout).performClick();
        dialog(f.getActivity(), "").getView().findViewById(R.id.commit).performClick();
    }

    /** As WeChat starts it once the user allows the sign-in. */
    private static Activity authorised(Activity a, String state) {
        // Builds the entry activity with error code 0 and the given state. The auth code gets a
        // nanoTime suffix, so no two calls share a code.
        return Robolectric.buildActivity(WXEntryActivity.class, new Intent(a, WXEntryActivity.class)
                .putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, 1).putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0)
                .putExtra(WXAPIFactory.EXTRA_AUTH_CODE, "code" + System.nanoTime())
                .putExtra(WXAPIFactory.EXTRA_AUTH_STATE, state)).setup().get();
    }

    @Test
    public void weixinSyncAuthorisesFirstThenUsesTheStoredToken() {
        Fragment f = userCentre("13800138000", "123456");
        sync(f);
        idleUntil(() -> "正在打开微信...".equals(ShadowToast.getTextOfLatestToast()));
        // A state that is not the user's token is refused with the failure toast.
        authorised(f.getActivity(), "not-my-token");
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());

        // With the user's token as state, the sync applies the WeChat nickname and stores the
        // openid.
        authorised(f.getActivity(), MyApplication.loginUser.get_token());
        idleUntil(() -> "微信小明".equals(text(f.getView(), R.id.nickname_tv)));
        assertEquals("同步成功", ShadowToast.getTextOfLatestToast());
        assertEquals("oWx5d2Ftb2NrdXNlcjAx", SPUtils.get(f.getActivity(), "openid", ""));
        String avatar = MyApplication.loginUser.getAvatar();
        assertTrue(avatar.startsWith("/uploads/avatars/"));

        // The second sync builds no WXEntryActivity. It finishes on its own, which shows as a new
        // success toast and a changed avatar.
        int toasts = ShadowToast.shownToastCount();
        sync(f);
        idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("同步成功", ShadowToast.getTextOfLatestToast());
        assertNotEquals(avatar, MyApplication.loginUser.getAvatar());
    }

    /** Rule: back on the user centre with no login in memory or stored, the user is sent to log in. */
    @Test
    public void resumingWithNoLoginLeftOpensLogin() {
        ActivityController<MainActivity> c = mainController("13800138000", "123456");
        c.get().findViewById(R.id.main5_layout).performClick();
        idleUntil(() -> c.get().getSupportFragmentManager().findFragmentById(R.id.content) instanceof UserCenterFragment);
        // Clears both the in-memory user and the stored one, so neither can restore the login.
        MyApplication.loginUser = null;
        SPUtils.put(c.get(), "loginUser", "");
        // Pausing and then resuming runs the resume path, which then opens login on a cleared task
        // with the expiry toast.
        c.pause().resume();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, started(LoginActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertEquals("您的登录已经过期，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
