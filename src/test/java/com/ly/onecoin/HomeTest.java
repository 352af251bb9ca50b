/*
 * Tests MainActivity's home tab under Robolectric, using MainTest helpers to find the shown
 * fragment and the realtime data. The counters, charts, ads, notices and package list are checked
 * against the seeded replies. Taps are checked through the intents the app starts. The news badge
 * is driven by the "newsCount" preference and a "redDot" broadcast. The chart pager's edge slots
 * wrap, and an empty price history leaves the charts unchanged. children and tapAll collect a
 * group's direct children and the web screens that tapping them opens.
 */
package com.ly.onecoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ly.onecoin.activity.CoinsMinedActivity;
import com.ly.onecoin.activity.MainActivity;
import com.ly.onecoin.activity.MessageCenterActivity;
import com.ly.onecoin.activity.OnecoinPackageDetailActivity;
import com.ly.onecoin.activity.TotalUserActivity;
import com.ly.onecoin.activity.WebViewActivity;
import com.ly.onecoin.fragment.TradeFragment;
import com.ly.onecoin.utils.SPUtils;
import com.ly.onecoin.view.LineChartView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The home tab's counters, chart pager, ads, notices, packages, badge and links. */
public class HomeTest extends AppTest {

    /**
     * Only direct children are listed, so for a ViewPager these are the pages it has currently
     * created.
     */
    private static List<View> children(View group) {
        List<View> l = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) l.add(((ViewGroup) group).getChildAt(i));
        return l;
    }

    /** Taps each view and returns the "data" of the WebViewActivity screens they open. */
    private static Set<String> tapAll(List<View> views) {
        // getNextStartedActivity removes the intent it returns, so each tap's intent is read once,
        // and a tap that starts nothing gives null and is skipped; the set keeps one entry when
        // two views open the same page.
        Set<String> urls = new HashSet<>();
        for (View v : views) {
            v.performClick();
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null) {
                assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
                urls.add(i.getStringExtra("title") + " " + i.getStringExtra("data"));
            }
        }
        return urls;
    }

    @Test
    public void homeShowsCountersChartsAdsNoticesAndPackages() {
        MainActivity main = MainTest.loginFirstFrameFirst("13900139000", "654321");
        View home = MainTest.shown(main).getView();
        MainTest.awaitRealtime(main, R.id.joined_people_tv);
        // The next wait strips spaces from the latest mined figures and divides them as integers
        // by 10000; e.g. "21 534 200" shows as 2153.
        assertEquals("2153420", text(home, R.id.joined_people_tv));
        // mined figures (in 10 000s) move with each push; the screen follows the latest
        idleUntil(() -> text(home, R.id.coins_mined_tv).equals(
                Integer.parseInt(main.getRealtimeData().getCoins_mined().replace(" ", "")) / 10000 + "")
                && text(home, R.id.onecoin_mined_today_tv).equals(
                (int) Float.parseFloat(main.getRealtimeData().getOnecoin_mined_today().replace(" ", "")) / 10000 + ""));
        assertEquals("112", text(home, R.id.curr_difficulty_tv));
        assertEquals("67", text(home, R.id.onecoin_per_tv));

        ViewPager charts = (ViewPager) home.findViewById(R.id.charts_viewpager);
        // Five slots hold three chart pages plus a copy at each end, and the pager opens on slot
        // 1, the first real page.
        assertEquals(5, charts.getAdapter().getCount());
        assertEquals(1, charts.getCurrentItem());
        Set<Float> buy = new HashSet<>();
        // The wait collects the seventh and last point of each chart's second series and stops
        // once two distinct values appear, one for each seeded price history.
        idleUntil(() -> {
            buy.clear();
            for (View page : children(charts)) {
                LineChartView c = (LineChartView) page.findViewById(R.id.linechartview);
                if (c != null && c.mData2.length == 7) buy.add(c.mData2[6]);
            }
            return buy.size() == 2;
        });
        assertEquals(Set.of(10.05f, 0.0215f), buy);

        ViewGroup ads = (ViewGroup) home.findViewById(R.id.ad_img_viewpager);
        // Two ad pages each get a dot, and both ads lead to the same announcement, so the set
        // holds one entry.
        idleUntil(() -> ads.getChildCount() == 2);
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.ad_bottom_dot_layout)).getChildCount());
        assertEquals(Set.of("新版上线 http://app.service.example:8888/mobile/announce/1"), tapAll(children(ads)));

        View notices = home.findViewById(R.id.notice_pager);
        idleUntil(() -> ((ViewGroup) notices).getChildCount() == 2);
        Set<String> titles = new HashSet<>();
        for (View t : children(notices)) titles.add(((TextView) t).getText().toString());
        assertEquals(Set.of("助手 1.0.3 版本上线公告", "系统维护通知：本周六 02:00-04:00"), titles);
        assertEquals(Set.of("公告 http://app.service.example:8888/mobile/announce/1",
                "公告 http://app.service.example:8888/mobile/announce/2"), tapAll(children(notices)));
        // The close icon hides the whole notice bar, not just the pager.
        home.findViewById(R.id.close_img).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.notice_layout).getVisibility());

        ListView packages = (ListView) home.findViewById(R.id.my_listview);
        // Row 1 of the nine rows is the Trader package, and tapping it passes its opId 2, with 0
        // as the default so a missing extra fails.
        idleUntil(() -> packages.getChildCount() == 9);
        View trader = packages.getChildAt(1);
        assertEquals("Trader", text(trader, R.id.name_en_tv));
        assertEquals("(交易包)", text(trader, R.id.name_zh_tv));
        assertEquals("价格: 550 EUR", text(trader, R.id.price_tv));
        trader.performClick();
        assertEquals(2, started(OnecoinPackageDetailActivity.class).getIntExtra("opId", 0));
    }

    @Test
    public void countersLinkToTotalUsersCoinsMinedAndTheTradeTab() {
        MainActivity main = login("13800138000", "123456");
        View home = MainTest.shown(main).getView();
        home.findViewById(R.id.total_user_layout).performClick();
        started(TotalUserActivity.class);
        home.findViewById(R.id.coins_mined_layout).performClick();
        started(CoinsMinedActivity.class);
        home.findViewById(R.id.coins_mined_today_layout).performClick();
        // The mined-today counter switches to the trade tab in place instead of starting an
        // activity.
        assertTrue(MainTest.shown(main) instanceof TradeFragment);
    }

    /** Badge: 0 hides it, 1–9 shows the number, more shows "···"; opening the news clears it. */
    @Test
    public void newsBadgeFollowsTheStoredCount() {
        MainActivity main = login("13800138000", "123456");
        View home = MainTest.shown(main).getView();
        TextView badge = (TextView) home.findViewById(R.id.news_red_tv);
        assertEquals(View.GONE, badge.getVisibility());
        // Each stored count is followed by a "redDot" broadcast and an idle of the main looper, so
        // the receiver runs before the check; e.g. 10 shows "···" and 9 shows "9".
        for (int n : new int[] {1, 9, 10}) {
            SPUtils.put(main, "newsCount", n);
            main.sendBroadcast(new Intent("redDot"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, badge.getVisibility());
            assertEquals(n < 10 ? "" + n : "···", badge.getText().toString());
        }
        // Storing 0 sends no broadcast, so the badge updates only after the test leaves the home
        // tab and comes back.
        SPUtils.put(main, "newsCount", 0);
        main.findViewById(R.id.main2_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.main1_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, badge.getVisibility());

        // Opening the news clears both the badge and the stored count, and the default of -1 tells
        // a stored 0 from a missing key.
        SPUtils.put(main, "newsCount", 3);
        main.sendBroadcast(new Intent("redDot"));
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.news_layout).performClick();
        started(MessageCenterActivity.class);
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(0, SPUtils.get(main, "newsCount", -1));
    }

    /** Slot 0 (a copy of page 3) jumps to slot 3, slot 4 (a copy of page 1) to slot 1, once scrolling stops. */
    @Test
    public void chartPagerWrapsAroundItsEdgeSlots() {
        View home = MainTest.shown(login("13800138000", "123456")).getView();
        ViewPager charts = (ViewPager) home.findViewById(R.id.charts_viewpager);
        assertEquals(R.drawable.viewpage_bottom_circle_selected, dot(home, R.id.bottom_dot1));
        // Stepping 1, 2, 1, 0 keeps every scroll one page long, as a swipe would be, and the final
        // scroll to slot 4 is checked to jump to slot 1 with dot 1 selected again.
        scrollTo(charts, 2);
        assertEquals(2, charts.getCurrentItem());
        assertEquals(R.drawable.viewpage_bottom_circle_selected, dot(home, R.id.bottom_dot2));
        scrollTo(charts, 1);
        scrollTo(charts, 0);
        assertEquals(3, charts.getCurrentItem());
        assertEquals(R.drawable.viewpage_bottom_circle_selected, dot(home, R.id.bottom_dot3));
        assertEquals(R.drawable.viewpage_bottom_circle_normal, dot(home, R.id.bottom_dot1));
        scrollTo(charts, 4);
        assertEquals(1, charts.getCurrentItem());
        assertEquals(R.drawable.viewpage_bottom_circle_selected, dot(home, R.id.bottom_dot1));
        assertEquals(R.drawable.viewpage_bottom_circle_normal, dot(home, R.id.bottom_dot3));
    }

    private static int dot(View home, int id) {
        // The drawable resource that the dot's background was created from shows whether it is the
        // selected or the normal dot.
        return shadowOf(home.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** A swipe's settling to a slot; Robolectric draws no frames, so the scroll is run to its end as frames would. */
    private static void scrollTo(ViewPager pager, int slot) {
        pager.setCurrentItem(slot, true);
        // The idle moves the clock past the smooth scroll. The first computeScroll then takes the
        // scroller to its end, and the second lets ViewPager end the scroll. The last idle runs
        // the wrap jump that stopping posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        pager.computeScroll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Rule: an empty price history leaves the price charts as they were (their sample week). */
    @Test
    public void anEmptyPriceHistoryLeavesThePriceChartsAsTheyWere() {
        // The seed is changed before login, so the app's first history request receives only empty
        // lists, and the change holds until the next reset.
        JsonObject history = seed().getAsJsonObject("history");
        for (String key : history.keySet()) history.add(key, new JsonArray());
        View home = MainTest.shown(login("13900139000", "654321")).getView();
        // settle waits a fixed time with no condition, because the charts are expected not to
        // change.
        settle();
        for (View page : children(home.findViewById(R.id.charts_viewpager))) {
            LineChartView c = (LineChartView) page.findViewById(R.id.linechartview);
            // Every chart page is expected to keep its sample labels, which start at "07/11".
            if (c != null) assertEquals("07/11", c.XLabel[0]);
        }
    }
}
