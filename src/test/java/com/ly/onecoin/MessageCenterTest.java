/*
 * Tests MessageCenterActivity against the stub server. It covers tab labels from a menu reply,
 * filtering by type and submenu, rows that open WebViewActivity, and pulls that load older pages
 * above the current rows. titles reads the adapter's NewsDetail items in order. row scrolls a
 * position into view before returning its child view, since a ListView has views only for laid-out
 * rows. Pulls are made with drag after scrolling to row 0.
 */
package com.ly.onecoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.onecoin.activity.MessageCenterActivity;
import com.ly.onecoin.activity.WebViewActivity;
import com.ly.onecoin.bean.NewsDetail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServers;

/** The message centre's menu tabs, filters and pages (older pages above). */
public class MessageCenterTest extends AppTest {

    private static List<String> titles(ListView lv) {
        List<String> t = new ArrayList<>();
        // getItemAtPosition reaches every adapter item, not only the visible rows.
        for (int i = 0; i < lv.getCount(); i++) t.add(((NewsDetail) lv.getItemAtPosition(i)).getTitle());
        return t;
    }

    /** The row at pos, scrolled into view and laid out. */
    private static View row(ListView lv, int pos) {
        // setSelection only asks for the scroll, and layout runs on the looper, hence the wait.
        lv.setSelection(pos);
        idleUntil(() -> lv.getFirstVisiblePosition() <= pos && pos <= lv.getLastVisiblePosition());
        // Child views are indexed from the first visible position, so pos is shifted by it.
        return lv.getChildAt(pos - lv.getFirstVisiblePosition());
    }

    @Test
    public void theMenuFillsTheTabsAndAPullAtTheTopPutsOlderPagesAbove() {
        MessageCenterActivity a = start(MessageCenterActivity.class);
        View root = a.getWindow().getDecorView();
        PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.my_listview);
        ListView lv = pull.getRefreshableView();
        // Waits for both the menu (the third tab label) and the first page of five messages.
        idleUntil(() -> text(root, R.id.bottom3_tv).length() > 0 && lv.getCount() == 5);
        assertEquals("System News Events", text(root, R.id.bottom1_tv) + " " + text(root, R.id.bottom2_tv)
                + " " + text(root, R.id.bottom3_tv));
        // Of the first two tabs only the second shows its image; it is also the tab that opens a
        // submenu.
        assertEquals(View.GONE, a.findViewById(R.id.bottom1_img).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom2_img).getVisibility());
        assertEquals(List.of("账户安全提醒", "推荐好友赢网币", "平台新增英文界面", "区块链行业周报", "欢迎使用维卡币助手"), titles(lv));

        // The list must be at its top for a pull from the start.
        row(lv, 0);
        drag(pull, 1);
        // Three older messages go above the five shown, making eight. The old first row is now
        // fourth.
        idleUntil(() -> lv.getCount() == 8);
        assertEquals(List.of("服务条款更新", "数字货币监管动态", "线下交流会报名", "账户安全提醒"), titles(lv).subList(0, 4));
        // The pull is switched off once the last page has come.
        assertEquals(PullToRefreshBase.Mode.DISABLED, pull.getMode());
    }

    @Test
    public void tabsAndSubmenusFilterByTypeAndARowWithAUrlOpensIt() {
        MessageCenterActivity a = start(MessageCenterActivity.class);
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.my_listview)).getRefreshableView();
        idleUntil(() -> text(a.getWindow().getDecorView(), R.id.bottom3_tv).length() > 0 && lv.getCount() == 5);

        a.findViewById(R.id.bottom1_layout).performClick();
        idleUntil(() -> lv.getCount() == 3);
        assertEquals(List.of("服务条款更新", "账户安全提醒", "欢迎使用维卡币助手"), titles(lv));
        // Row 1 has no URL, so tapping it starts nothing.
        row(lv, 1).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        row(lv, 0).performClick();
        Intent web = started(WebViewActivity.class);
        assertEquals("消息详情", web.getStringExtra("title"));
        // The message URL of row 0 is passed as "data".
        assertEquals("http://app.service.example:8888/mobile/message/8", web.getStringExtra("data"));

        a.findViewById(R.id.bottom2_layout).performClick();
        ListView submenu = (ListView) a.findViewById(R.id.submenu2_lv);
        assertEquals(View.VISIBLE, submenu.getVisibility());
        // The submenu's first entry filters the list to two messages.
        View industry = row(submenu, 0);
        assertEquals("Industry", text(industry, R.id.menu_tv));
        industry.performClick();
        idleUntil(() -> lv.getCount() == 2);
        assertEquals(List.of("数字货币监管动态", "区块链行业周报"), titles(lv));
    }

    /** Rule: tabs tapped before the menu has come do nothing; the list keeps all messages. */
    @Test
    public void tabsTappedBeforeTheMenuCameDoNothing() {
        MessageCenterActivity a;
        // Holding the monitor keeps the menu reply back while all three tabs are tapped.
        synchronized (StubServers.class) {
            a = start(MessageCenterActivity.class);
            for (int tab : new int[] {R.id.bottom1_layout, R.id.bottom2_layout, R.id.bottom3_layout}) {
                a.findViewById(tab).performClick();
            }
        }
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.my_listview)).getRefreshableView();
        idleUntil(() -> lv.getCount() == 5);
        // settle gives any late effect of those taps time to show before the count is checked
        // again.
        settle();
        assertEquals(5, lv.getCount());
    }

    /** Rule: a failed load ends the pull, so the list can be pulled again. */
    @Test
    public void aFailedPullEndsSoTheListCanBePulledAgain() {
        MessageCenterActivity a = start(MessageCenterActivity.class);
        PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.my_listview);
        ListView lv = pull.getRefreshableView();
        idleUntil(() -> lv.getCount() == 5);
        row(lv, 0);
        // With the server down the pull fails and an error dialog appears, which dialog waits for.
        serverDown(() -> {
            drag(pull, 1);
            dialog(a, "");
        });
        // This second pull can only load if the failed one was ended.
        drag(pull, 1);
        idleUntil(() -> lv.getCount() == 8);
    }

    /** Rule: a type with older pages can be pulled for them after another type reached its last page. */
    @Test
    public void aTypeWithOlderPagesTurnsThePullBackOn() {
        // A page size of 2 makes the first page two rows and splits each type into pages.
        seed().addProperty("page_size", 2);
        MessageCenterActivity a = start(MessageCenterActivity.class);
        PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.my_listview);
        ListView lv = pull.getRefreshableView();
        idleUntil(() -> text(a.getWindow().getDecorView(), R.id.bottom3_tv).length() > 0 && lv.getCount() == 2);
        a.findViewById(R.id.bottom2_layout).performClick();
        row((ListView) a.findViewById(R.id.submenu2_lv), 0).performClick(); // Industry: one page of two
        // Industry's two messages fit in one page, so the pull is switched off.
        idleUntil(() -> pull.getMode() == PullToRefreshBase.Mode.DISABLED);

        a.findViewById(R.id.bottom1_layout).performClick(); // System: three messages, two pages
        // System has three messages, so a first page of two leaves one older page and the pull
        // comes back on.
        idleUntil(() -> pull.getMode() == PullToRefreshBase.Mode.PULL_FROM_START && lv.getCount() == 2);
        row(lv, 0);
        drag(pull, 1);
        idleUntil(() -> lv.getCount() == 3);
        // The pulled page puts System's third message at the top.
        assertEquals(List.of("服务条款更新", "账户安全提醒", "欢迎使用维卡币助手"), titles(lv));
    }
}
