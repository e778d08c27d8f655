package com.example.doctorma;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.doctorma.config.C;
import com.squareup.picasso.PicassoProvider;
import com.example.doctorma.util.ToolSharePerference;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Runs each test against a fresh server stand-in on loopback, with the app under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(java.net.URI.create(C.Url_IP).getPort());
        // Picasso's provider comes from its library manifest, which Robolectric does not merge.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stores a seeded doctor as LoginActivity would after a successful login. */
    protected static void storeUser(String userId, String hospitalId, String hospitalName, String idType) {
        put(C.UserID, userId);
        put(C.HospitalID, hospitalId);
        put(C.HospitalName, hospitalName);
        put(C.IDTYPE, idType);
    }

    private static void put(String key, String value) {
        ToolSharePerference.putStringData(RuntimeEnvironment.getApplication(), C.fileconfig, key, value);
    }

    /** Runs the main looper until the condition holds: the app's requests answer on another thread. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
