/*
 * Resolves the launcher intent through the package manager, then starts SplashActivity with it. It
 * checks both branches chosen by the is_first preference. When unset, a two-page guide appears
 * whose last page shows the enter button. When set, a splash image is followed by a delayed
 * auto-login. The guide test also checks that entering stores is_first as true, which selects the
 * splash branch on the next launch.
 */
package com.ly.onecoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.ly.onecoin.activity.LoginActivity;
import com.ly.onecoin.activity.SplashActivity;
import com.ly.onecoin.utils.SPUtils;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The launcher entry opens SplashActivity; the guide on a first run, the splash image after. */
public class StartTest extends AppTest {

    private SplashActivity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, PackageManager.MATCH_ALL);
        // Only the first match is checked. This pins the manifest's launcher activity to
        // SplashActivity.
        assertEquals(SplashActivity.class.getName(), found.get(0).activityInfo.name);
        return Robolectric.buildActivity(SplashActivity.class, main).setup().get();
    }

    @Test
    public void firstRunShowsTheGuideAndItsLastPageEntersLogin() {
        SplashActivity splash = launch();
        ViewPager pager = (ViewPager) splash.findViewById(R.id.viewpager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(2, pager.getAdapter().getCount());
        // The guide shows one indicator child per page.
        assertEquals(2, ((LinearLayout) splash.findViewById(R.id.bottom_layout)).getChildCount());

        pager.setCurrentItem(1, false);
        // Idles the main looper so the page-change handling runs before the button is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.enterBtn).getVisibility());
        splash.findViewById(R.id.enterBtn).performClick();
        Intent login = started(LoginActivity.class);
        // The guide path opens login without autoLogin, unlike the splash path.
        assertTrue(!login.hasExtra("autoLogin"));
        assertEquals(true, SPUtils.get(splash, "is_first", false));
    }

    @Test
    public void laterRunsShowTheSplashForTwoSecondsThenAutoLogin() {
        SPUtils.put(RuntimeEnvironment.getApplication(), "is_first", true);
        SplashActivity splash = launch();
        assertEquals(View.GONE, splash.findViewById(R.id.viewpager).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.iv).getVisibility());
        // Nothing has started at 1900 ms, and login has started by 2100 ms in total, so the delay
        // lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(started(LoginActivity.class).getBooleanExtra("autoLogin", false));
    }
}
