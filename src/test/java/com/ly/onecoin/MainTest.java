/*
 * Tests MainActivity's five-tab bar, its realtime feed and cache, JPush notification extras,
 * double-back exit, and lifecycle rules against the stub server. Time is driven by idling the main
 * looper for set durations. Server replies are held back by holding the StubServers class monitor,
 * so a test can act on the screen before its data arrives. Tab state is read through shown, which
 * first runs pending fragment work.
 */
package com.ly.onecoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.ly.onecoin.activity.BindingAccountActivity;
import com.ly.onecoin.activity.MainActivity;
import com.ly.onecoin.activity.MessageCenterActivity;
import com.ly.onecoin.activity.WebViewActivity;
import com.ly.onecoin.fragment.HomePageFragment;
import com.ly.onecoin.fragment.OneCoinFragment;
import com.ly.onecoin.fragment.TradeFragment;
import com.ly.onecoin.fragment.UserCenterFragment;
import com.ly.onecoin.utils.SPUtils;

import java.time.Duration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServers;

/** The main screen's tabs, realtime feed, push extras and double back. */
public class MainTest extends AppTest {

    /** The tab fragment now shown. */
    static Fragment shown(MainActivity main) {
        // Idling first runs the fragment transaction a tab click queued, so the visible fragment
        // is the new one. get() throws if no fragment is visible.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).findFirst().get();
    }

    /**
     * Logs in and opens MainActivity while the server holds its replies, as a phone draws the first frame
     * before they come: the ads reach the home tab only if it is visible by then.
     */
    static MainActivity loginFirstFrameFirst(String phone, String password) {
        Intent intent = loginIntent(phone, password);
        // Replies resume only once this block exits, that is, after start has returned with the
        // home tab drawn.
        synchronized (StubServers.class) {
            return start(MainActivity.class, intent);
        }
    }

    /** Runs the 2 s delay after which MainActivity connects, then waits for the realtime data. */
    static void awaitRealtime(MainActivity main, int id) {
        // The 2 s idle releases the delayed connect. The wait then polls until the shown tab has
        // text in the given view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        idleUntil(() -> !text(shown(main).getView(), id).isEmpty());
    }

    @Test
    public void tabsSwitchAndTabFourOpensTheMessageCentre() {
        MainActivity main = login("13900139000", "654321");
        assertTrue(shown(main) instanceof HomePageFragment);
        main.findViewById(R.id.main2_layout).performClick();
        assertTrue(shown(main) instanceof TradeFragment);
        main.findViewById(R.id.main3_layout).performClick();
        assertTrue(shown(main) instanceof OneCoinFragment);
        main.findViewById(R.id.main5_layout).performClick();
        assertTrue(shown(main) instanceof UserCenterFragment);
        main.findViewById(R.id.main1_layout).performClick();
        assertTrue(shown(main) instanceof HomePageFragment);
        // Tab four is not a fragment. It opens MessageCenterActivity and leaves the home tab
        // shown.
        main.findViewById(R.id.main4_layout).performClick();
        started(MessageCenterActivity.class);
        assertTrue(shown(main) instanceof HomePageFragment);
    }

    @Test
    public void anUnboundUserBindsBeforeTabThreeShows() {
        // This account is not bound, so tab three asks for binding before it shows.
        MainActivity main = login("13800138000", "123456");
        main.findViewById(R.id.main3_layout).performClick();
        DialogFragment d = dialog(main, "");
        assertEquals("官方账号未绑定，请先绑定账号", text(d.getView(), R.id.title));
        d.getView().findViewById(R.id.commit).performClick();
        // The binding screen is started for a result, so the tab switch waits on that result.
        ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BindingAccountActivity.class.getName(), req.intent.getComponent().getClassName());

        // A cancelled result keeps the home tab.
        shadowOf(main).receiveResult(req.intent, Activity.RESULT_CANCELED, null);
        assertTrue(shown(main) instanceof HomePageFragment);

        // The binding screen is run from the very intent MainActivity sent. Its result code is
        // then handed back as the real result would be.
        BindingAccountActivity bind = start(BindingAccountActivity.class, req.intent);
        type(bind, R.id.account_et, "trader01");
        type(bind, R.id.password_et, "pass1234");
        bind.findViewById(R.id.confirm_btn).performClick();
        idleUntil(bind::isFinishing);
        shadowOf(main).receiveResult(req.intent, shadowOf(bind).getResultCode(), null);
        assertTrue(shown(main) instanceof OneCoinFragment);
    }

    /** The feed connects 2 s after start; its data is cached, and the next start shows the cache at once. */
    @Test
    public void realtimeDataIsCachedAndShownAtTheNextStart() throws Exception {
        MainActivity main = login("13800138000", "123456");
        // 1900 ms is short of the 2 s connect delay, so nothing has arrived or been cached yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals("", SPUtils.get(main, "RealtimeData", ""));
        assertEquals("", text(shown(main).getView(), R.id.list_price_tv));
        awaitRealtime(main, R.id.list_price_tv);
        assertEquals("28.95", text(shown(main).getView(), R.id.list_price_tv));
        // The cache holds the whole reply, with the values under "data".
        JSONObject cached = new JSONObject((String) SPUtils.get(main, "RealtimeData", ""));
        assertEquals("2153420", cached.getJSONObject("data").getString("joined_people"));

        // There is no wait here: the new screen shows the cached values as soon as it starts.
        MainActivity next = start(MainActivity.class);
        assertEquals("28.95", text(shown(next).getView(), R.id.list_price_tv));
        assertEquals("2153420", text(shown(next).getView(), R.id.joined_people_tv));
    }

    @Test
    public void pushExtrasShowTheAnnouncementOrOfferTheMessagePage() {
        // Finishing the first screen keeps the logged-in state for the screen built from the push
        // intent.
        login("13800138000", "123456").finish();
        // A push of type "announce" shows the notification title and the alert in a dialog.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"announce\"}")
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "维护通知")
                .putExtra(JPushInterface.EXTRA_ALERT, "今晚维护");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, push).setup();
        DialogFragment d = dialog(c.get(), "");
        assertEquals("维护通知", text(d.getView(), R.id.toptv));
        assertEquals("今晚维护", text(d.getView(), R.id.title));
        d.getView().findViewById(R.id.commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only EXTRA_EXTRA changes, so the title and alert stay. Type "mcenter" with a title and
        // url offers a button that opens WebViewActivity with both.
        c.newIntent(push.putExtra(JPushInterface.EXTRA_EXTRA,
                "{\"type\":\"mcenter\",\"title\":\"周报\",\"url\":\"http://app.service.example:8888/mobile/message/2\"}"));
        d = dialog(c.get(), "");
        assertEquals("查看", text(d.getView(), R.id.commit));
        d.getView().findViewById(R.id.commit).performClick();
        Intent web = started(WebViewActivity.class);
        assertEquals("周报", web.getStringExtra("title"));
        assertEquals("http://app.service.example:8888/mobile/message/2", web.getStringExtra("data"));
    }

    @Test
    public void backOnceWarnsAndTwiceWithinThreeSecondsFinishes() {
        MainActivity main = login("13800138000", "123456");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("再点一次退出App", ShadowToast.getTextOfLatestToast());
        // A gap of exactly 3000 ms is too late. The second press warns again and starts a new
        // window instead of finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // 2900 ms after that press falls inside the window, so the third press finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** A session the server no longer knows gets "Token不正确"; the screen then shows the cached data. */
    @Test
    public void aRefusedTokenFallsBackToTheCachedData() throws Exception {
        MainActivity main = login("13800138000", "123456");
        // Resetting the stub server makes it forget the session, so the feed's request is refused.
        StubServers.reset();
        // written after the start, so only the fallback can show it
        SPUtils.put(main, "RealtimeData", "{\"success\":true,\"data\":{\"list_price\":\"30.10\",\"joined_people\":\"42\","
                + "\"coins_mined\":\"123 456 789\",\"onecoin_mined_today\":\"98 765.4\"}}");
        awaitRealtime(main, R.id.joined_people_tv);
        assertEquals("42", text(shown(main).getView(), R.id.joined_people_tv));
        assertEquals("12345", text(shown(main).getView(), R.id.coins_mined_tv));
        assertEquals("9", text(shown(main).getView(), R.id.onecoin_mined_today_tv));
    }

    /** Rule: a recreated main screen (after a rotation, say) takes its restored tabs back instead of adding copies. */
    @Test
    public void aRecreatedMainScreenKeepsOneFragmentPerTab() {
        ActivityController<MainActivity> c = mainController("13900139000", "654321");
        c.get().findViewById(R.id.main2_layout).performClick();
        assertTrue(shown(c.get()) instanceof TradeFragment);
        // After recreate the home tab shows. Pressing tab two must reuse the restored
        // TradeFragment, so the count stays at two: home and trade.
        c.recreate();
        assertTrue(shown(c.get()) instanceof HomePageFragment);
        c.get().findViewById(R.id.main2_layout).performClick();
        assertTrue(shown(c.get()) instanceof TradeFragment);
        assertEquals(2, c.get().getSupportFragmentManager().getFragments().size());
    }

    /** Rule: a reply that comes after its tab was removed is dropped, not a crash on the network thread. */
    @Test
    public void repliesAfterTheirTabWasRemovedAreDropped() {
        // Exceptions from any thread, network threads included, are collected here. The previous
        // handler is put back in finally.
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
        try {
            Intent intent = loginIntent("13900139000", "654321");
            MainActivity main;
            synchronized (StubServers.class) { // the home tab's requests wait until it is gone
                main = start(MainActivity.class, intent);
                // commitNow removes the home tab before the held replies can reach it.
                main.getSupportFragmentManager().beginTransaction().remove(shown(main)).commitNow();
            }
            // Lets the held replies arrive after their tab is gone.
            settle();
            synchronized (StubServers.class) { // and so does the One tab's dashboard
                main.findViewById(R.id.main3_layout).performClick();
                main.getSupportFragmentManager().beginTransaction().remove(shown(main)).commitNow();
            }
            settle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // The list's text is the failure message, so any caught exception shows in the report.
        assertTrue(thrown.toString(), thrown.isEmpty());
    }

    /** Rule: closing the main screen ends its realtime feed and the ad and notice rotations of its tabs. */
    @Test
    public void closingTheMainScreenEndsItsFeedAndRotations() {
        // The ad at index 2 is copied under the new id 4 and appended.
        JsonObject ad = seed().getAsJsonArray("ads").get(2).getAsJsonObject().deepCopy();
        ad.addProperty("id", 4);
        seed().getAsJsonArray("ads").add(ad); // two One-tab ads rotate
        Intent intent = loginIntent("13900139000", "654321");
        ActivityController<MainActivity> c;
        synchronized (StubServers.class) { // the ads come once the home tab shows, as on a phone
            c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        }
        MainActivity main = c.get();
        awaitRealtime(main, R.id.joined_people_tv);
        Fragment home = shown(main);
        main.findViewById(R.id.main3_layout).performClick();
        Fragment one = shown(main);
        // The timers exist only once data has arrived, so the test waits until all three fields
        // are set.
        idleUntil(() -> ReflectionHelpers.getField(home, "mNewsTimer") != null
                && ReflectionHelpers.getField(home, "mADTimer") != null && ReflectionHelpers.getField(one, "mADTimer") != null);
        // After destroy, each timer must be cancelled. java.util.Timer.schedule throws
        // IllegalStateException on a cancelled timer.
        c.pause().stop().destroy();
        for (Timer t : new Timer[] {ReflectionHelpers.getField(home, "mNewsTimer"), ReflectionHelpers.getField(home, "mADTimer"),
                ReflectionHelpers.getField(one, "mADTimer")}) {
            assertThrows(IllegalStateException.class, () -> t.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 60000)); // a cancelled timer takes no task
        }
        // The cache is cleared, then 5.5 s pass, longer than one push interval. An empty cache
        // afterwards shows that no feed message wrote it again.
        SPUtils.put(main, "RealtimeData", "");
        long end = System.currentTimeMillis() + 5500; // the server pushes every 5 s
        idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals("", SPUtils.get(main, "RealtimeData", ""));
    }
}
