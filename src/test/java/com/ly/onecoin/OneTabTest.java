/*
 * Drives the One tab (OneCoinFragment inside MainActivity) under Robolectric against stub servers.
 * boundMain logs in the bound phone and waits for the ads; openOneTab clicks the third tab and
 * polls until the dashboard title shows tycoon88. The tests then read the fragment's views to
 * check the figures, links, per-phone cache, currency cycle, bind prompt and progress spinner.
 * Some tests call StubServers.reset() partway through so that later requests fail. One test swaps
 * the default Locale and restores it in finally.
 */
package com.ly.onecoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.ly.onecoin.activity.BindingAccountActivity;
import com.ly.onecoin.activity.LoginActivity;
import com.ly.onecoin.activity.MainActivity;
import com.ly.onecoin.activity.OnecoinAccountsActivity;
import com.ly.onecoin.activity.WebViewActivity;
import com.ly.onecoin.dialog.MyProgressDialog;
import com.ly.onecoin.fragment.OneCoinFragment;
import com.ly.onecoin.net.Constants;
import com.ly.onecoin.utils.SPUtils;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServers;

/** The One tab's dashboard, its cache, currency toggle, links and the bind prompt. */
public class OneTabTest extends AppTest {

    /** The bound user's main screen once MainActivity holds the ads (fetched by the home tab). */
    private static MainActivity boundMain() {
        // The returned MainActivity is the screen that login leaves open for this bound phone.
        MainActivity main = login("13900139000", "654321");
        // Reads MainActivity's private adsData list by reflection and polls until it is non-empty,
        // so the ad pager checked later already has its page.
        idleUntil(() -> !ReflectionHelpers.<List<?>>getField(main, "adsData").isEmpty());
        return main;
    }

    private static View oneTab(MainActivity main) {
        // Returns the view of the first OneCoinFragment that has one, or null while the tab is not
        // yet created; callers therefore poll it inside idleUntil.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OneCoinFragment && f.getView() != null) return f.getView();
        }
        return null;
    }

    /** Clicks tab 3 and waits for the dashboard of the official account. */
    private static View openOneTab(MainActivity main) {
        main.findViewById(R.id.main3_layout).performClick();
        // The null check comes first so text() is never called on a missing view. Waiting for the
        // title to equal tycoon88 means the dashboard reply has been applied, not just the layout
        // inflated.
        idleUntil(() -> oneTab(main) != null && text(oneTab(main), R.id.title_tv).equals("tycoon88"));
        return oneTab(main);
    }

    private static List<Dialog> spinners() {
        // Keeps only MyProgressDialog instances among every dialog shown so far in the test,
        // dismissed ones included, so counts before and after an action can be compared.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MyProgressDialog).toList();
    }

    private static String property(View one) {
        // Adds the point itself between the integer and fraction views, so the result reads like
        // €299,451.26 whatever separator the locale uses for grouping.
        return text(one, R.id.coin_symbol_tv) + text(one, R.id.my_property_int_tv) + "." + text(one, R.id.my_property_float_tv);
    }

    private static void assertResId(int id, ImageView v) {
        // Compares the resource id Robolectric recorded when the drawable was created, because
        // drawables cannot be compared by value.
        assertEquals(id, shadowOf(v.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void boundUserSeesTheDashboardAndItsLinks() {
        MainActivity main = boundMain();
        View one = openOneTab(main);
        StringBuilder shown = new StringBuilder();
        // Reads twelve figure views in screen order, each followed by a space, so one string
        // comparison checks them all and a mismatch shows every value at once.
        for (int id : new int[] {R.id.onecoin_account_int_tv, R.id.onecoin_account_float_tv, R.id.token_account_tv,
                R.id.cash_int_tv, R.id.cash_float_tv, R.id.split_percent_tv, R.id.difficulty_percent_tv,
                R.id.current_difficulty_tv, R.id.weeky_cash_tv, R.id.total_reward_tv, R.id.split_total_tv, R.id.split_remain_tv}) {
            shown.append(text(one, id)).append(' ');
        }
        assertEquals("28640 10 41 960 25 67% 42% 112 860.00 41230.00 共10 剩1 ", shown.toString());
        assertResId(R.drawable.icon_one5, (ImageView) main.findViewById(R.id.main3_img));

        ViewPager ads = (ViewPager) one.findViewById(R.id.ad_img_viewpager);
        // The pager has exactly one ad page, and clicking it opens WebViewActivity with the ad's
        // title in extra "title" and its link in extra "data".
        assertEquals(1, ads.getAdapter().getCount());
        ads.getChildAt(0).performClick();
        Intent ad = started(WebViewActivity.class);
        assertEquals("资产帮助", ad.getStringExtra("title"));
        assertEquals("http://app.service.example:8888/mobile/help/property", ad.getStringExtra("data"));

        one.findViewById(R.id.help_img).performClick();
        // The help icon passes the GET_ASSET_HELP constant as the page to load.
        assertEquals(Constants.GET_ASSET_HELP, started(WebViewActivity.class).getStringExtra("data"));

        // rows and types are parallel arrays: row i must open OnecoinAccountsActivity with type
        // types[i]. For example, netcoin_layout maps to "token" and trade_layout to "trading".
        int[] rows = {R.id.onecoin_layout, R.id.netcoin_layout, R.id.cash_layout, R.id.trade_layout};
        String[] types = {"onecoin", "token", "cash", "trading"};
        for (int i = 0; i < rows.length; i++) {
            one.findViewById(rows[i]).performClick();
            assertEquals(types[i], started(OnecoinAccountsActivity.class).getStringExtra("type"));
        }
    }

    @Test
    public void theDashboardIsCachedPerUserAndShownOnTheNextCreation() throws Exception {
        openOneTab(boundMain());
        // Opening the tab once stores the dashboard JSON in SPUtils under the phone number
        // followed by OneData. Parsing it back shows which account's reply was cached.
        assertEquals("tycoon88", new JSONObject((String) SPUtils.get(RuntimeEnvironment.getApplication(),
                "13900139000OneData", "")).getString("username"));

        StubServers.reset(); // the session is gone: the refresh fails and the cache stays
        // Extra select=3 opens MainActivity straight on the One tab. Because the refresh fails,
        // the title, figure and tab icon asserted below can only come from the cache.
        MainActivity again = start(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("select", 3));
        // There is no wait here: the cached dashboard must already be shown by the time start
        // returns.
        View one = oneTab(again);
        assertEquals("tycoon88", text(one, R.id.title_tv));
        assertEquals("28640", text(one, R.id.onecoin_account_int_tv));
        assertResId(R.drawable.icon_one5, (ImageView) again.findViewById(R.id.main3_img));
    }

    @Test
    public void thePropertyCyclesEuroYuanDollar() {
        View one = openOneTab(boundMain());
        // The property starts in euros. Each tap moves to the next currency (yuan, then dollar,
        // then euro again), so three taps make a full cycle.
        assertEquals("€299,451.26", property(one));
        for (String next : new String[] {"¥2,230,911.85", "$326,401.87", "€299,451.26"}) {
            one.findViewById(R.id.my_property_layout).performClick();
            assertEquals(next, property(one));
        }
    }

    @Test
    public void anUnboundAccountIsAskedToBindAndCommitOpensBinding() {
        // Logs in a phone with no bound official account through LoginActivity with select=3.
        LoginActivity login = start(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("select", 3));
        type(login, R.id.phone_et, "13800138000");
        type(login, R.id.password_et, "123456");
        login.findViewById(R.id.login_btn).performClick();
        // Robolectric only records started activities, so the MainActivity intent that login
        // started is launched here by hand.
        start(MainActivity.class, started(MainActivity.class));
        // The bind prompt arrives as an AlertDialog after the dashboard request. Its commit button
        // must both start BindingAccountActivity and dismiss the dialog.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您尚未绑定官方账号，请先绑定", text(d.getWindow().getDecorView(), R.id.title));
        d.getWindow().findViewById(R.id.commit).performClick();
        started(BindingAccountActivity.class);
        assertFalse(d.isShowing());
    }

    @Test
    public void otherDashboardErrorsOnlyDismissTheProgress() throws Exception {
        MainActivity main = boundMain();
        StubServers.reset(); // an expired session: the dashboard answers type "login"
        // Recording the spinner count first lets the test pick out the one spinner the tab click
        // adds, at index equal to the old count.
        int spinners = spinners().size();
        main.findViewById(R.id.main3_layout).performClick();
        idleUntil(() -> oneTab(main) != null);
        assertEquals(spinners + 1, spinners().size());
        Dialog progress = spinners().get(spinners);
        // The spinner must close and no alert may appear, unlike the unbound case above. The title
        // stays empty because no dashboard was applied.
        idleUntil(() -> !progress.isShowing());
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("", text(oneTab(main), R.id.title_tv));
    }

    /**
     * Rules: a tap before the dashboard came does nothing; the property splits at the decimal point in a
     * comma-decimal locale too; a refresh shows euros again, with the euro sign.
     */
    @Test
    public void thePropertyWaitsForTheDashboardAndARefreshShowsEuros() {
        Locale before = Locale.getDefault();
        // In the German locale, dots group thousands and a comma marks decimals. The expected
        // strings below therefore show dot grouping followed by the dot that property() adds.
        Locale.setDefault(Locale.GERMANY);
        try {
            ActivityController<MainActivity> c = mainController("13900139000", "654321");
            synchronized (StubServers.class) {
                c.get().findViewById(R.id.main3_layout).performClick();
                idleUntil(() -> oneTab(c.get()) != null);
                // This tap on the property row comes before the dashboard title is awaited. The
                // euro figure asserted afterwards shows the tap changed nothing.
                oneTab(c.get()).findViewById(R.id.my_property_layout).performClick();
            }
            idleUntil(() -> text(oneTab(c.get()), R.id.title_tv).equals("tycoon88"));
            View one = oneTab(c.get());
            assertEquals("€299.451.26", property(one));
            one.findViewById(R.id.my_property_layout).performClick();
            assertEquals("¥2.230.911.85", property(one));
            // Pausing and resuming the controller brings a refresh. The property must come back to
            // euros even though the last tap left it on yuan, and it is polled because the refresh
            // is asynchronous.
            c.pause().resume();
            idleUntil(() -> property(one).equals("€299.451.26"));
        } finally {
            Locale.setDefault(before);
        }
    }
}
