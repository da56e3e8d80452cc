/*
 * Checks with Robolectric that starting MainActivity and calling UjoyGameApi add the expected
 * entries, in order, to the static AppEventsLogger and AdWordsConversionReporter lists. Each test
 * resets GameRun, empties both lists and starts a fresh KzqyServer. It then starts the game and
 * waits for its install-info request before acting, so the start-up entries are already recorded
 * when the lists are compared.
 */
package com.elrotec.kzqy;

import static com.elrotec.kzqy.GameRun.api;
import static com.elrotec.kzqy.GameRun.runUntil;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.facebook.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.sylavik.sdk.api.UjoyGameApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.kzqy.KzqyServer;

/** The game's tracking events and the SDK's own tracker calls reach the trackers. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    private KzqyServer server;

    @Before
    public void setUp() throws Exception {
        GameRun.reset();
        // Both lists are static, so entries left by an earlier test would shift the expected
        // strings.
        AppEventsLogger.EVENTS.clear();
        AdWordsConversionReporter.REPORTS.clear();
        server = KzqyServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ActivityController<MainActivity> start() throws InterruptedException {
        ActivityController<MainActivity> run = Robolectric.buildActivity(MainActivity.class).setup();
        // setup() drives create, start and resume; the test goes on only once the server has
        // logged the game's installInfo request.
        runUntil(() -> !server.received("/api/installInfo").isEmpty());
        return run;
    }

    @Test
    public void gameEventsAndTheLifecycleReachFacebookAndAdWords() throws Exception {
        ActivityController<MainActivity> run = start();
        UjoyGameApi api = api(run.get());
        api.sqwSDKInitFBEvents("USD", 4.99, "fb_mobile_purchase");
        api.sqwSDKInitGoogleEvents("level_up", "1.00");
        // Pausing adds deactivateApp, the last expected Facebook entry.
        run.pause();

        assertEquals("[activateApp 100000000000037, logEvent fb_mobile_purchase 4.99 Bundle[{fb_currency=USD}], "
                + "deactivateApp]", AppEventsLogger.EVENTS.toString());
        assertEquals("[conversion 900000037 standin_install 0.00 repeatable, "
                + "conversion 900000037 level_up 1.00 repeatable]", AdWordsConversionReporter.REPORTS.toString());
    }

    @Test
    public void retentionIsReportedOnceOnTheDayAfterTheFirstStart() throws Exception {
        // 24 * 60 * 60 * 1000L is 86,400,000 ms, so the stored first start lies one day back and
        // this start counts as the next day.
        long yesterday = System.currentTimeMillis() - 24 * 60 * 60 * 1000L;
        RuntimeEnvironment.getApplication().getSharedPreferences("inmobi_data", Context.MODE_PRIVATE).edit()
                .putString("first_lunch", String.valueOf(yesterday)).commit();
        // The first run is torn down fully before the second, and the expected list holds just one
        // Retention entry across both starts.
        start().pause().stop().destroy();
        start();

        assertEquals("[logEvent Retention 1.0 Bundle[{fb_currency=ret}], activateApp 100000000000037, deactivateApp, "
                + "activateApp 100000000000037]", AppEventsLogger.EVENTS.toString());
    }
}
