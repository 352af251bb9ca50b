/*
 * Opens WebViewActivity with the title and data extras. It checks that the header shows the title,
 * that the WebView's last loaded URL is the data, and that back finishes the screen.
 * ContactUsActivity gets the same header and back checks with its fixed title.
 */
package com.ly.onecoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ly.onecoin.activity.ContactUsActivity;
import com.ly.onecoin.activity.WebViewActivity;
import com.ly.onecoin.net.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The web page screen and the contact screen. */
public class WebPageTest extends AppTest {

    @Test
    public void theWebPageShowsItsTitleLoadsTheUrlAndGoesBack() {
        WebViewActivity a = start(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", "One 资产帮助").putExtra("data", Constants.GET_ASSET_HELP));
        assertEquals("One 资产帮助", text(a.getWindow().getDecorView(), R.id.title_tv));
        // Robolectric's WebView shadow records the URL passed to loadUrl, and the assertion reads
        // that recorded URL.
        assertEquals(Constants.GET_ASSET_HELP, shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
        a.findViewById(R.id.back_btn).performClick();
        // The back button finishes the activity rather than navigating inside the WebView.
        assertTrue(a.isFinishing());
    }

    @Test
    public void contactUsShowsItsTitleAndGoesBack() {
        ContactUsActivity a = start(ContactUsActivity.class);
        assertEquals("联系我们", text(a.getWindow().getDecorView(), R.id.title_tv));
        a.findViewById(R.id.back_btn).performClick();
        assertTrue(a.isFinishing());
    }
}
