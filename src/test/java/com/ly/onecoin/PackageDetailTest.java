/*
 * Opens OnecoinPackageDetailActivity for two package ids and checks the names, figures, price and
 * detail texts. It also checks the level icon and the colour shared by both name views. open polls
 * until the English name is filled, since the detail is loaded after start returns. assertLevel
 * checks icon and colour together for one level.
 */
package com.ly.onecoin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.onecoin.activity.OnecoinPackageDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A package's detail, with the level icon and colour its English name picks. */
public class PackageDetailTest extends AppTest {

    @Test
    public void packageDetailShowsNamesFiguresAndLevel() {
        // The detail screen is opened only after logging in; the returned main screen is not used.
        login("13800138000", "123456");
        Activity a = open(5);
        View r = a.getWindow().getDecorView();
        assertEquals("Tycoon Trader", text(r, R.id.name_en_tv));
        assertEquals("(大亨包)", text(r, R.id.name_zh_tv));
        assertEquals("维卡币方案", text(r, R.id.title_tv));
        assertEquals("66000  网币", text(r, R.id.tokens_tv));
        assertEquals("2 次拆分", text(r, R.id.split_tv));
        assertEquals("价格: 5500 EUR", text(r, R.id.price_tv));
        assertEquals("    大亨学习包。", text(r, R.id.detail_zh_tv));
        assertEquals("Tycoon Trader package.", text(r, R.id.detail_en_tv));
        // Package 5 must show icon_onecoin5_big and colour lv5 on both the English and Chinese
        // names.
        assertLevel(a, R.drawable.icon_onecoin5_big, R.color.lv5);

        // A second package with another level shows that icon and colour change with the package
        // rather than being fixed.
        Activity b = open(9);
        assertEquals("Ultimate", text(b.getWindow().getDecorView(), R.id.name_en_tv));
        assertEquals("(至尊包)", text(b.getWindow().getDecorView(), R.id.name_zh_tv));
        assertEquals("价格: 118000 EUR", text(b.getWindow().getDecorView(), R.id.price_tv));
        assertLevel(b, R.drawable.icon_onecoin9_big, R.color.lv9);
    }

    private static Activity open(int opId) {
        Activity a = start(OnecoinPackageDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OnecoinPackageDetailActivity.class).putExtra("opId", opId));
        // Waits for any non-empty English name rather than a fixed value, so the same helper
        // serves every opId.
        idleUntil(() -> text(a.getWindow().getDecorView(), R.id.name_en_tv).length() > 0);
        return a;
    }

    private static void assertLevel(Activity a, int icon, int colour) {
        ImageView level = a.findViewById(R.id.level_img);
        assertEquals(icon, shadowOf(level.getDrawable()).getCreatedFromResId());
        // TextView keeps the resolved colour, so the expected resource colour is resolved through
        // the activity before comparing.
        assertEquals(a.getColor(colour), ((TextView) a.findViewById(R.id.name_en_tv)).getCurrentTextColor());
        assertEquals(a.getColor(colour), ((TextView) a.findViewById(R.id.name_zh_tv)).getCurrentTextColor());
    }
}
