package com.ly.onecoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ly.onecoin.activity.LoginActivity;
import com.ly.onecoin.activity.MainActivity;
import com.ly.onecoin.weight.MyApplication;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServers;

/** Base of the tests: the stand-in servers run in this JVM and start each test from the seed. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshServer() throws Exception {
        StubServers.start();
        StubServers.reset();
        MyApplication.loginUser = null;
    }

    /** Lets the app's network threads finish and deliver here, so no late reply reaches the next test. */
    @After
    public void drainNetwork() {
        idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith("com.ly.onecoin.net.")));
    }

    /** Runs what background threads posted to the main looper until cond holds (10 s at most). */
    static void idleUntil(BooleanSupplier cond) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.nanoTime() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Waits for the next activity the app starts. */
    static Intent next() {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the next activity the app starts and checks its class. */
    static Intent started(Class<?> cls) {
        Intent next = next();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Lets background work that must not show anything run for a while. */
    static void settle() {
        long end = System.currentTimeMillis() + 1500;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** The dialog fragment shown under the given tag, once it is there. */
    static DialogFragment dialog(Activity a, String tag) {
        DialogFragment[] d = new DialogFragment[1];
        idleUntil(() -> (d[0] = (DialogFragment) a.getFragmentManager().findFragmentByTag(tag)) != null
                && d[0].getView() != null);
        return d[0];
    }

    /** A finger drag of 120 dp over the view: dir 1 pulls down, -1 pulls up. */
    static void drag(View v, int dir) {
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        float step = 30 * v.getResources().getDisplayMetrics().density * dir;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + 4 * step, 0));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Logs in through LoginActivity as a person does and opens the MainActivity it starts. */
    static MainActivity login(String phone, String password) {
        return start(MainActivity.class, loginIntent(phone, password));
    }

    /** Logs in through LoginActivity as a person does and returns the MainActivity intent it starts. */
    static Intent loginIntent(String phone, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.phone_et, phone);
        type(login, R.id.password_et, password);
        login.findViewById(R.id.login_btn).performClick();
        return started(MainActivity.class);
    }

    /** The controller of a MainActivity opened after logging in, to drive its lifecycle. */
    static ActivityController<MainActivity> mainController(String phone, String password) {
        return Robolectric.buildActivity(MainActivity.class, loginIntent(phone, password)).setup();
    }

    /** The stand-in server's seed; a test may change it until the next reset. */
    static JsonObject seed() {
        return ReflectionHelpers.getField(ReflectionHelpers.getStaticField(StubServers.class, "state"), "seed");
    }

    /** Runs r while every app-server request fails with a server error, then brings the server back as it was. */
    static void serverDown(Runnable r) {
        Object state;
        synchronized (StubServers.class) {
            state = ReflectionHelpers.getStaticField(StubServers.class, "state");
            ReflectionHelpers.setStaticField(StubServers.class, "state", null);
        }
        try {
            r.run();
        } finally {
            synchronized (StubServers.class) {
                ReflectionHelpers.setStaticField(StubServers.class, "state", state);
            }
        }
    }
}
