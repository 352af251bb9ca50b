package com.ly.onecoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ly.onecoin.activity.CoinPriceActivity;
import com.ly.onecoin.activity.MainActivity;
import com.ly.onecoin.activity.OnecoinPackageDetailActivity;
import com.ly.onecoin.bean.Saleable;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServers;

/** The trade tab's prices, capacity bar, latest transactions, saleable strip and price screens. */
public class TradeTest extends AppTest {

    /** Relative times: seconds up to a minute, then minutes, hours above an hour, days above a day. */
    @Test
    public void tradeTabShowsPricesCapacityAndLatestTransactions() {
        MainActivity main = login("13800138000", "123456");
        MainTest.awaitRealtime(main, R.id.joined_people_tv);
        main.findViewById(R.id.main2_layout).performClick();
        View trade = MainTest.shown(main).getView();
        assertEquals("10.05", text(trade, R.id.onecoin_buy_tv));
        assertEquals("10.050", text(trade, R.id.onecoin_buy2_tv));
        assertEquals("0.0198", text(trade, R.id.netcoin_sell_tv));
        assertEquals("28.95", text(trade, R.id.list_price_tv));
        String capacity = text(trade, R.id.daily_capacity_tv);
        assertTrue(capacity, capacity.matches("\\d+\\.\\d\\d%"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Math.max(1, Integer.parseInt(capacity.split("\\.")[0])), ((ProgressBar) trade.findViewById(R.id.my_progress)).getProgress());

        ListView list = (ListView) trade.findViewById(R.id.my_listview);
        assertEquals(6, list.getChildCount());
        String[] amounts = {"12.50枚", "250.00枚", "3.75枚", "1200.00枚", "86.20枚", "5000.00枚"};
        // the seed's ages: 8 s, 47 s (near a band edge, not checked), 185 s, 3900 s, 40000 s, 180000 s
        String[] times = {"\\d+s前", ".*", "3m前", "1h前", "11h前", "2d前"};
        for (int i = 0; i < 6; i++) {
            assertEquals(amounts[i], text(list.getChildAt(i), R.id.amount_tv));
            String when = text(list.getChildAt(i), R.id.date_tv);
            assertTrue(when, when.matches(times[i]));
        }

        trade.findViewById(R.id.onecoin_layout).performClick();
        assertEquals("onecoin", started(CoinPriceActivity.class).getStringExtra("type"));
        trade.findViewById(R.id.netcoin_layout).performClick();
        assertEquals("netcoin", started(CoinPriceActivity.class).getStringExtra("type"));
    }

    /** Nine placeholders (id -1) fill the strip until the server's list comes, and stay if it is refused; tapping one does nothing. */
    @Test
    public void saleableStripOpensLoadedPackagesButNotPlaceholders() throws Exception {
        MainActivity lost = login("13800138000", "123456");
        StubServers.reset();
        lost.findViewById(R.id.main2_layout).performClick();
        RecyclerView strip = (RecyclerView) MainTest.shown(lost).getView().findViewById(R.id.recyclerview);
        settle();
        assertEquals(9, strip.getAdapter().getItemCount());
        assertEquals("0", text(strip.getChildAt(0), R.id.count_tv));
        strip.getChildAt(0).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        MainActivity main = login("13900139000", "654321");
        main.findViewById(R.id.main2_layout).performClick();
        RecyclerView loaded = (RecyclerView) MainTest.shown(main).getView().findViewById(R.id.recyclerview);
        idleUntil(() -> loaded.getChildCount() > 0 && text(loaded.getChildAt(0), R.id.count_tv).equals("2"));
        assertEquals(9, loaded.getAdapter().getItemCount());
        loaded.getChildAt(1).performClick();
        assertEquals(8, started(OnecoinPackageDetailActivity.class).getIntExtra("opId", 0));
    }

    /** Rule: the saleable strip's list is refilled on the UI thread, with its notify, never under the list's feet. */
    @Test
    public void theSaleableListChangesOnlyOnTheUiThread() throws Exception {
        MainActivity main = login("13900139000", "654321");
        List<Saleable> strip;
        synchronized (StubServers.class) { // the reply waits until the tab is up
            main.findViewById(R.id.main2_layout).performClick();
            strip = ReflectionHelpers.getField(MainTest.shown(main), "saleableData");
        }
        Thread.sleep(1000); // the reply comes; the UI thread does not run meanwhile
        assertEquals(-1, strip.get(0).getId());
        idleUntil(() -> strip.get(0).getId() != -1);
    }
}
