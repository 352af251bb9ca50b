/*
 * Drives UpdateManager through screens that run it, with StubServers.setVersion setting the
 * server's version. A higher version opens a dialog tagged with its title; an equal one opens
 * none. The second test builds UpdateManager directly with a callback. It shows the callback has
 * not fired while the dialog is open and fires on cancel.
 */
package com.ly.onecoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.content.Intent;

import com.ly.onecoin.activity.ContactUsActivity;
import com.ly.onecoin.activity.LoginActivity;
import com.ly.onecoin.update.UpdateManager;
import com.ly.onecoin.utils.SPUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

import stubserver.StubServers;

/** The version check that LoginActivity and MainActivity run. */
public class UpdateTest extends AppTest {

    @Test
    public void aHigherVersionOffersTheDownload() {
        // Version 4 against the installed 1.0.3 gives the 1.0.4 title. The check also saves the
        // installed version name.
        StubServers.setVersion(4);
        LoginActivity login = start(LoginActivity.class);
        DialogFragment d = dialog(login, "发现新版本 1.0.4");
        assertEquals("发现新版本 1.0.4", text(d.getView(), R.id.title));
        assertEquals("1.0.3", SPUtils.get(login, "versionName", ""));

        d.getView().findViewById(R.id.commit).performClick();
        // Confirming opens the download URL with ACTION_VIEW.
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://app.service.example:8888/mobile/download", view.getDataString());
    }

    @Test
    public void anEqualVersionAsksNothingAndCancelAnswersTheCaller() {
        ContactUsActivity host = start(ContactUsActivity.class);
        AtomicBoolean answered = new AtomicBoolean();
        new UpdateManager(host, time -> answered.set(true)).checkUpdate();
        settle();
        // The stub's default version matches the installed one, so no dialog is tagged with 1.0.3.
        assertNull(host.getFragmentManager().findFragmentByTag("发现新版本 1.0.3"));

        StubServers.setVersion(5);
        new UpdateManager(host, time -> answered.set(true)).checkUpdate();
        DialogFragment d = dialog(host, "发现新版本 1.0.5");
        assertFalse(answered.get());
        d.getView().findViewById(R.id.cancle).performClick();
        assertTrue(answered.get());
    }
}
