/*
 * Checks MemberPrivilegeActivity for two accounts of different member levels. It covers the
 * header's level image, type, nickname and deadline, and the grid of rights loaded from the
 * server. rights compares pixels, the level image against its drawable and each icon's centre
 * against the level colour, and returns the rights' names in grid order. The second test appends a
 * right whose key names no icon.
 */
package com.ly.onecoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import com.ly.onecoin.activity.MemberPrivilegeActivity;

import org.junit.Test;

/** Member privileges — the header by level, the server's rights with icons recoloured by level. */
public class MemberPrivilegeTest extends AppTest {

    /** Opens the screen and returns the rights' names, each icon checked to be the level's colour. */
    private static String rights(Activity a, int colour, int levelImage) {
        // sameAs compares the pixel data, not the drawable objects.
        Bitmap level = PersonalDetailTest.bitmap(a.getWindow().getDecorView(), R.id.level_img);
        assertTrue(level.sameAs(((BitmapDrawable) a.getDrawable(levelImage)).getBitmap()));
        GridView grid = (GridView) a.findViewById(R.id.gridview);
        // The grid stays empty until the server's reply arrives.
        idleUntil(() -> grid.getAdapter().getCount() > 0);
        String names = "";
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            Bitmap icon = PersonalDetailTest.bitmap(item, R.id.image);
            // The centre pixel carries the recolouring. It must equal the level colour exactly, as
            // an ARGB int.
            assertEquals(a.getColor(colour), icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
            assertEquals(0, icon.getPixel(0, 0)); // the icon's transparent corner stays so
            names += text(item, R.id.text) + " ";
        }
        // trim drops the space after the last name.
        return names.trim();
    }

    @Test
    public void theHeaderAndRightsFollowTheMemberLevel() {
        login("13800138000", "123456");
        MemberPrivilegeActivity a = start(MemberPrivilegeActivity.class);
        View v = a.getWindow().getDecorView();
        // Level 1 has three rights and no deadline line.
        assertEquals("账户查询 价格指数 链上数据", rights(a, R.color.memlv1, R.drawable.tags_lv1_on));
        assertEquals("注册会员特权", text(v, R.id.member_type_tv));
        assertEquals("小明", text(v, R.id.nickname_tv));
        assertEquals(View.GONE, a.findViewById(R.id.deadlines_tv).getVisibility());

        login("13900139000", "654321");
        MemberPrivilegeActivity b = start(MemberPrivilegeActivity.class);
        View w = b.getWindow().getDecorView();
        String golden = rights(b, R.color.memlv2, R.drawable.tags_lv2_on);
        assertEquals("账户查询 价格指数 链上数据 交易数据 专属客服", golden);
        assertEquals("黄金会员特权", text(w, R.id.member_type_tv));
        assertEquals("老王", text(w, R.id.nickname_tv));
        // The pattern accepts either 179 or 180 days remaining.
        assertTrue(text(w, R.id.deadlines_tv).matches("黄金会员: 剩余1(79|80)天"));
    }

    /** Rule: a right whose key names no icon is listed without one. */
    @Test
    public void aRightWithNoIconIsListedWithoutOne() {
        // A copy of the first right gets its own key and name, giving this account four rights in
        // all.
        JsonObject right = seed().getAsJsonArray("rights").get(0).getAsJsonObject().deepCopy();
        right.addProperty("key", "new_right.png");
        right.addProperty("zh", "新特权");
        seed().getAsJsonArray("rights").add(right);
        login("13800138000", "123456");
        MemberPrivilegeActivity a = start(MemberPrivilegeActivity.class);
        GridView grid = (GridView) a.findViewById(R.id.gridview);
        idleUntil(() -> grid.getAdapter().getCount() == 4);
        View item = grid.getAdapter().getView(3, null, grid);
        assertEquals("新特权", text(item, R.id.text));
        Drawable icon = ((ImageView) item.findViewById(R.id.image)).getDrawable();
        // Passes if no drawable is set or if the drawable has no bitmap.
        assertTrue(icon == null || ((BitmapDrawable) icon).getBitmap() == null);
    }
}
