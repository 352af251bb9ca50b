/*
 * Tests the history screens (coin price, total users, coins mined) and the account transaction
 * list, all built on PullToRefreshListView. Each test opens a screen with open and polls col until
 * the expected row count appears. Paging is driven by pull, which first lays the window out at
 * 480×4000 so every loaded row is a child of the ListView, then drags the list. Whether more pages
 * remain is read from the list's Mode: BOTH allows pull-up, PULL_FROM_START does not. Some tests
 * bind the phone to trader01 for a longer list, or trim the seed's history before logging in.
 */
package com.ly.onecoin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.onecoin.activity.BindingAccountActivity;
import com.ly.onecoin.activity.CoinPriceActivity;
import com.ly.onecoin.activity.CoinsMinedActivity;
import com.ly.onecoin.activity.OnecoinAccountsActivity;
import com.ly.onecoin.activity.TotalUserActivity;
import com.ly.onecoin.view.LineChartView2;
import com.ly.onecoin.view.LineChartView3;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Charts and paged pull-to-refresh lists, and the paging and colouring rules. */
public class PagedListsTest extends AppTest {

    /** The server's today: its clock starts from the seed just before each test. */
    private final String today = LocalDate.now().toString();

    @Test
    public void coinPriceShowsSevenDaysAndPagesByPulls() {
        login("13800138000", "123456");
        Activity a = open(CoinPriceActivity.class, "type", "onecoin");
        LineChartView3 chart = a.findViewById(R.id.linechartview);
        // Polls until both the seven chart labels and the five first-page rows are present before
        // reading either of them.
        idleUntil(() -> chart.XLabel.length == 7 && col(a, R.id.buy_tv).size() == 5);
        assertEquals("维卡币历史价格", text(a.getWindow().getDecorView(), R.id.title_tv));
        // mData1 runs oldest first, so its last value, 10.05, is today's. The list runs newest
        // first, so 10.05 is also its first buy price.
        assertArrayEquals(new Float[] {9.74f, 9.82f, 9.88f, 9.94f, 9.97f, 10.0f, 10.05f}, chart.mData1);
        // The last chart label is today's date without the year and with slashes, so yyyy-MM-dd
        // becomes MM/dd.
        assertEquals(today.substring(5).replace('-', '/'), chart.XLabel[6]);
        assertEquals(today, col(a, R.id.date_tv).get(0));
        assertEquals(List.of("10.05", "10.00", "9.97", "9.94", "9.88"), col(a, R.id.buy_tv));
        assertEquals(List.of("9.05", "9.00", "8.97", "8.95", "8.89"), col(a, R.id.sell_tv));

        pull(a, -1);
        // A pull-up appends page 2 after page 1. Rows 5 to 9 continue further back in time,
        // starting with 9.82 and 9.74, the chart's two oldest points.
        idleUntil(() -> col(a, R.id.buy_tv).size() == 10);
        assertEquals(List.of("9.82", "9.74", "9.66", "9.58", "9.51"), col(a, R.id.buy_tv).subList(5, 10));

        pull(a, 1);
        // A pull-down reloads page 1 alone and replaces the list, so it shrinks from 10 rows back
        // to 5.
        idleUntil(() -> col(a, R.id.buy_tv).size() == 5);
        assertEquals("10.05", col(a, R.id.buy_tv).get(0));
    }

    @Test
    public void netcoinPriceShowsTokenPrices() {
        login("13800138000", "123456");
        Activity a = open(CoinPriceActivity.class, "type", "netcoin");
        LineChartView3 chart = a.findViewById(R.id.linechartview);
        idleUntil(() -> chart.XLabel.length == 7 && col(a, R.id.buy_tv).size() == 5);
        assertEquals("网币历史价格", text(a.getWindow().getDecorView(), R.id.title_tv));
        // Token prices carry four decimals, so the float chart values are compared with a small
        // tolerance.
        assertEquals(0.0208f, chart.mData1[0], 1e-6);
        assertEquals(0.0215f, chart.mData1[6], 1e-6);
        assertEquals(List.of("0.0215", "0.0214", "0.0213", "0.0212", "0.0211"), col(a, R.id.buy_tv));
        assertEquals("0.0198", col(a, R.id.sell_tv).get(0));
    }

    @Test
    public void totalUsersShowsSevenDaysAndPagesUp() {
        login("13800138000", "123456");
        Activity a = open(TotalUserActivity.class, null, null);
        LineChartView2 chart = a.findViewById(R.id.linechartview);
        idleUntil(() -> chart.XLabel.length == 7 && col(a, R.id.total_tv).size() == 5);
        assertEquals("总人数", text(a.getWindow().getDecorView(), R.id.title_tv));
        // mData holds the user totals themselves. A delta of 0 works because integers this size,
        // below 2^24, are exact in a float.
        assertEquals(2131173f, chart.mData[0], 0);
        assertEquals(2153420f, chart.mData[6], 0);
        assertEquals(List.of("2153420", "2147954", "2143657", "2140704", "2137533"), col(a, R.id.total_tv));
        // Each increase is the day's total minus the next older one: 2153420 − 2147954 = 5466, and
        // 2147954 − 2143657 = 4297.
        assertEquals(List.of("5466", "4297", "2953", "3171", "3307"), col(a, R.id.increase_tv));
        assertEquals(today, col(a, R.id.date_tv).get(0));

        pull(a, -1);
        idleUntil(() -> col(a, R.id.total_tv).size() == 10);
        assertEquals("2127468", col(a, R.id.total_tv).get(7));
    }

    @Test
    public void coinsMinedShowsTenThousandsAndRefreshes() {
        login("13800138000", "123456");
        Activity a = open(CoinsMinedActivity.class, null, null);
        LineChartView2 chart = a.findViewById(R.id.linechartview);
        idleUntil(() -> chart.XLabel.length == 7 && col(a, R.id.total_tv).size() == 5);
        assertEquals("挖出维卡币", text(a.getWindow().getDecorView(), R.id.title_tv));
        // The chart keeps the raw count while the list shows it in ten-thousands with the fraction
        // dropped: 1536218000 / 10000 = 153621.8, shown as 153621.
        assertEquals(1536218000f, chart.mData[6], 0);
        assertEquals(List.of("153621", "153366", "153055", "152796", "152488"), col(a, R.id.total_tv));
        // Increases are in the same units: 153621 − 153366 = 255.
        assertEquals(List.of("255", "311", "259", "307", "273"), col(a, R.id.increase_tv));

        pull(a, -1);
        idleUntil(() -> col(a, R.id.total_tv).size() == 10);
        pull(a, 1);
        idleUntil(() -> col(a, R.id.total_tv).size() == 5);
        // After the pull-down the list is back to page 1, with today's total first.
        assertEquals("153621", col(a, R.id.total_tv).get(0));
    }

    @Test
    public void accountListsShowTransactionsOrAnEmptyState() {
        login("13900139000", "654321");
        Activity a = open(OnecoinAccountsActivity.class, "type", "cash");
        // The cash account has two transactions. balance_tv shows the account balance with two
        // decimals.
        idleUntil(() -> col(a, R.id.type_tv).size() == 2);
        View root = a.getWindow().getDecorView();
        assertEquals("现金账户", text(root, R.id.title_tv));
        assertEquals("960.25", text(root, R.id.balance_tv));
        assertEquals(List.of("转入", "转出"), col(a, R.id.type_tv));
        assertEquals(List.of("860.00 EUR", "300.00 EUR"), col(a, R.id.type_detail_tv));
        List<View> rows = rows(a);
        // The two rows carry different type texts. The first row's amount is green1 and the
        // second's red1, compared as resolved colour ints.
        assertEquals(a.getColor(R.color.green1), ((TextView) rows.get(0).findViewById(R.id.type_detail_tv)).getCurrentTextColor());
        assertEquals(a.getColor(R.color.red1), ((TextView) rows.get(1).findViewById(R.id.type_detail_tv)).getCurrentTextColor());
        assertEquals(List.of("每周奖金 860.00 EUR", "提现 300.00 EUR"), col(a, R.id.description_tv));

        Activity empty = open(OnecoinAccountsActivity.class, "type", "trading");
        // An account with no transactions hides the list and shows no_record_layout, but still
        // shows its balance.
        idleUntil(() -> empty.findViewById(R.id.no_record_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.my_listview).getVisibility());
        assertEquals("1800.00", text(empty.getWindow().getDecorView(), R.id.balance_tv));
    }

    @Test
    public void accountsOfAnUnboundUserAreRefused() {
        login("13800138000", "123456");
        Activity a = open(OnecoinAccountsActivity.class, "type", "onecoin");
        // An unbound phone gets the bind prompt dialog instead of a transaction list.
        assertEquals("您尚未绑定官方账号，请先绑定", text(dialog(a, "").getView(), R.id.title));
    }

    /** Rule: the page without a next_page_url turns pull-up off; a pull-down reloads page 1 and turns it back on. */
    @Test
    public void lastPageTurnsPullUpOffUntilAPullDown() {
        bindTrader01();
        Activity a = open(OnecoinAccountsActivity.class, "type", "onecoin");
        // trader01 has 12 onecoin transactions, served in pages of 5, 5 and 2.
        idleUntil(() -> col(a, R.id.type_tv).size() == 5);
        pull(a, -1);
        idleUntil(() -> col(a, R.id.type_tv).size() == 10);
        // After page 2, pull-up stays on because a third page exists.
        assertEquals(Mode.BOTH, mode(a));
        pull(a, -1);
        idleUntil(() -> col(a, R.id.type_tv).size() == 12);
        // The short third page ends the paging, so only pull-down remains.
        assertEquals(Mode.PULL_FROM_START, mode(a));
        pull(a, 1);
        idleUntil(() -> col(a, R.id.type_tv).size() == 5);
        // The pull-down restores pull-up. The next pull-up reaching 10 rows shows that the page
        // counter restarted from page 1.
        assertEquals(Mode.BOTH, mode(a));
        pull(a, -1);
        idleUntil(() -> col(a, R.id.type_tv).size() == 10);

        // Price history runs out at 40 rows, eight pages of 5. Mode stays BOTH at 5 to 35 rows and
        // becomes PULL_FROM_START at 40, for both coin types, and a final pull-down brings pull-up
        // back.
        for (String type : new String[] {"onecoin", "netcoin"}) {
            Activity p = open(CoinPriceActivity.class, "type", type);
            for (int n = 5; n <= 40; n += 5) {
                // rows copies n into an effectively final local so the lambda can capture it.
                int rows = n;
                idleUntil(() -> col(p, R.id.buy_tv).size() == rows);
                assertEquals(n < 40 ? Mode.BOTH : Mode.PULL_FROM_START, mode(p));
                if (n < 40) pull(p, -1);
            }
            pull(p, 1);
            idleUntil(() -> col(p, R.id.buy_tv).size() == 5);
            assertEquals(Mode.BOTH, mode(p));
        }
    }

    /** Rule: a failed pull-up asks for the same page again on the next pull. */
    @Test
    public void aFailedPullUpIsRetriedForTheSamePage() {
        bindTrader01();
        Activity a = open(OnecoinAccountsActivity.class, "type", "onecoin");
        idleUntil(() -> col(a, R.id.type_tv).size() == 5);
        // With the server down, the pull-up fails and a dialog appears. The next pull, with the
        // server back, must fetch page 2, so row 5 holds the same transaction that a normal second
        // page shows there.
        serverDown(() -> {
            pull(a, -1);
            dialog(a, "");
        });
        pull(a, -1);
        idleUntil(() -> col(a, R.id.type_tv).size() == 10);
        assertEquals("转给 tycoon88 共 50.00 ONE", col(a, R.id.description_tv).get(5));
    }

    /** Rule: the charts take as many days as the server has, here three. */
    @Test
    public void aShortHistoryGivesShortCharts() {
        // Cuts every history array in the seed down to its first three entries before logging in,
        // so the server has only three days to give.
        JsonObject history = seed().getAsJsonObject("history");
        for (String key : history.keySet()) {
            JsonArray days = history.getAsJsonArray(key);
            while (days.size() > 3) days.remove(3);
        }
        login("13800138000", "123456");
        for (Class<? extends Activity> cls : List.of(TotalUserActivity.class, CoinsMinedActivity.class)) {
            LineChartView2 chart = open(cls, null, null).findViewById(R.id.linechartview);
            idleUntil(() -> chart.XLabel.length == 3);
            // Both the labels and the data arrays shrink to the three days available, instead of
            // staying at seven.
            assertEquals(3, chart.mData.length);
        }
    }

    /** Rule: a day/week/month switch restarts the list at page 1 of that period, with pull-up as its pages allow. */
    @Test
    public void periodSwitchRestartsPaging() {
        login("13800138000", "123456");
        for (Class<? extends Activity> cls : List.of(TotalUserActivity.class, CoinsMinedActivity.class)) {
            Activity a = open(cls, null, null);
            idleUntil(() -> col(a, R.id.total_tv).size() == 5);
            pull(a, -1);
            idleUntil(() -> col(a, R.id.total_tv).size() == 10);

            // Week mode: the first row is today, then each past Sunday, seven days apart.
            a.findViewById(R.id.week_tv).performClick();
            idleUntil(() -> col(a, R.id.total_tv).size() == 5);
            List<String> dates = col(a, R.id.date_tv), totals = col(a, R.id.total_tv);
            assertEquals(today, dates.get(0));
            assertEquals(DayOfWeek.SUNDAY, LocalDate.parse(dates.get(1)).getDayOfWeek());
            assertEquals(LocalDate.parse(dates.get(1)).minusDays(7).toString(), dates.get(2));
            // The first increase must equal the difference of the first two totals within 1. Coins
            // mined shows totals cut down to ten-thousands, so a difference of two shown totals
            // can be one off the shown increase.
            assertEquals(Long.parseLong(totals.get(0)) - Long.parseLong(totals.get(1)),
                    Long.parseLong(col(a, R.id.increase_tv).get(0)), 1);
            // Week rows span more than one page, so pull-up stays on.
            assertEquals(Mode.BOTH, mode(a));

            a.findViewById(R.id.month_tv).performClick();
            // Month mode has a varying row count, so the test waits for any rows at all.
            idleUntil(() -> col(a, R.id.total_tv).size() > 0);
            dates = col(a, R.id.date_tv);
            assertEquals(today, dates.get(0));
            // The second row is the last day of the previous month: adding one day to it gives
            // yyyy-MM-01 of today's month.
            assertEquals(today.substring(0, 8) + "01", LocalDate.parse(dates.get(1)).plusDays(1).toString());
            // Month rows fit on one page, so pull-up is off.
            assertEquals(Mode.PULL_FROM_START, mode(a));

            a.findViewById(R.id.day_tv).performClick();
            // Switching back to days restarts at page 1 with pull-up on, even after the month view
            // turned it off.
            idleUntil(() -> col(a, R.id.total_tv).size() == 5);
            assertEquals(today, col(a, R.id.date_tv).get(0));
            assertEquals(Mode.BOTH, mode(a));
        }
    }

    /** Rule: runs of two or more digits (with an optional dot) in a description are coloured, single digits not. */
    @Test
    public void descriptionNumbersAreColoured() {
        bindTrader01();
        Activity a = open(OnecoinAccountsActivity.class, "type", "onecoin");
        idleUntil(() -> col(a, R.id.type_tv).size() == 5);
        // Row 0's description has exactly one coloured run, 25.50.
        assertEquals(List.of("25.50"), coloured(a, rows(a).get(0)));
        pull(a, -1);
        idleUntil(() -> col(a, R.id.type_tv).size() == 10);
        assertEquals("转给 tycoon88 共 50.00 ONE", col(a, R.id.description_tv).get(5));
        // In row 5, the 88 inside tycoon88 is coloured because it is a run of two digits, and
        // 50.00 is coloured as well. The rule therefore ignores word boundaries.
        assertEquals(List.of("88", "50.00"), coloured(a, rows(a).get(5)));

        Activity t = open(OnecoinAccountsActivity.class, "type", "token");
        idleUntil(() -> col(t, R.id.type_tv).size() == 2);
        assertEquals("第 3 次拆分消耗 12000 网币", col(t, R.id.description_tv).get(1));
        // In the token row, the lone digit 3 stays plain while 12000 is coloured.
        assertEquals(List.of("12000"), coloured(t, rows(t).get(1)));
    }

    private static Activity open(Class<? extends Activity> cls, String key, String value) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        // A null key starts the screen with no extra; otherwise a single string extra is added.
        return start(cls, key == null ? i : i.putExtra(key, value));
    }

    /** Logs 13800138000 in and binds it to trader01 (3 pages of onecoin transactions). */
    private static void bindTrader01() {
        login("13800138000", "123456");
        // Fills in BindingAccountActivity's form and waits until the activity is finishing, which
        // the tests take as the bind having completed.
        Activity b = start(BindingAccountActivity.class);
        type(b, R.id.account_et, "trader01");
        type(b, R.id.password_et, "pass1234");
        b.findViewById(R.id.confirm_btn).performClick();
        idleUntil(b::isFinishing);
    }

    /** Lays the screen out on a tall phone window, so every loaded row is on screen. */
    private static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        // Measures and lays out the decor view at exactly 480×4000 px. Without a layout pass the
        // ListView has no child rows, and a shorter window would hold fewer of them.
        root.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
    }

    private static PullToRefreshListView list(Activity a) {
        return a.findViewById(R.id.my_listview);
    }

    private static Mode mode(Activity a) {
        return list(a).getMode();
    }

    /** Pulls the laid-out list: dir 1 down (at the top), -1 up (at the end). */
    private static void pull(Activity a, int dir) {
        // The layout runs first so the list has its size and rows when it is dragged.
        layout(a);
        drag(list(a), dir);
    }

    /** The rows the list shows. */
    private static List<View> rows(Activity a) {
        layout(a);
        // Rows are read from the inner ListView's current children, so only rows laid out inside
        // the 4000 px window are seen.
        ListView lv = list(a).getRefreshableView();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) rows.add(lv.getChildAt(i));
        return rows;
    }

    /** The text of one view in every row. */
    private static List<String> col(Activity a, int id) {
        // Maps each row to the text of one view id, in list order; every row must contain that
        // view.
        return rows(a).stream().map(r -> text(r, id)).toList();
    }

    /** The parts of a row's description coloured blue11. */
    private static List<String> coloured(Activity a, View row) {
        // The description must be a Spanned. Each ForegroundColorSpan must be blue11, and its
        // covered text is collected in the order getSpans returns the spans.
        Spanned s = (Spanned) ((TextView) row.findViewById(R.id.description_tv)).getText();
        List<String> parts = new ArrayList<>();
        for (ForegroundColorSpan span : s.getSpans(0, s.length(), ForegroundColorSpan.class)) {
            assertEquals(a.getColor(R.color.blue11), span.getForegroundColor());
            parts.add(s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString());
        }
        return parts;
    }
}
