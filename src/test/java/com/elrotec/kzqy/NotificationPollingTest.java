/*
 * Exercises NotificationService's polling as MainActivity sets it up. The game stores the player
 * id, address and port in the "notification" preferences, StarService starts the service, and
 * stopping the activity schedules a repeating alarm. Each run of the alarm's saved intent goes
 * through runService, which builds and starts the service by hand, waits for its "messageThread"
 * and collects anything that thread threw. A server answer is stored as "flag" and "time" and
 * changes the alarm interval; the following run shows the notification and resets both values. A
 * game in the foreground with the screen on, an answer without times, and a server that is not
 * listening each leave the stored state as it was.
 */
package com.elrotec.kzqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import standin.kzqy.NotificationServerStandIn;

/** Notification polling, set up by Unity's calls on MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class NotificationPollingTest {
    private NotificationServerStandIn server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = NotificationServerStandIn.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("notification", Context.MODE_PRIVATE);
    }

    /** The game's process as the activity manager lists it, with importance. */
    private void gameProcess(int importance) {
        // The activity manager then lists only this process, with the given importance.
        ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[0]);
        game.importance = importance;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(game));
    }

    /** Runs NotificationService as the alarm starts it, waits for its thread, returns what it threw. */
    private static List<Throwable> runService(Intent intent) throws InterruptedException {
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on the service's own thread never reach the test thread, so a default handler
        // captures them; the previous handler is restored in finally even if the run fails.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
        try {
            NotificationService service = Robolectric.buildService(NotificationService.class, intent)
                    .create().startCommand(0, 1).get();
            // The thread is read by reflection under its field name, and join gives up after ten
            // seconds, so a stuck thread makes the assertions fail instead of hanging the test.
            Thread thread = ReflectionHelpers.getField(service, "messageThread");
            thread.join(10000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        return thrown;
    }

    @Test
    public void pollingAsksTheServerReschedulesAndShowsTheNotification() throws Exception {
        // The server answers player 1001 with flag 7 and time 30, as the stored values below show.
        server.schedule(1001L, 7, 30, "Your crops are ready");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity game = controller.get();
        game.SetPlayerRidToNotification("1001");
        game.SetServiceAddress("127.0.0.1", server.port());
        assertEquals(1001L, prefs().getLong("playerrid", 0));
        assertEquals("127.0.0.1", prefs().getString("address", null));
        assertEquals(server.port(), prefs().getInt("port", 0));

        // Clearing earlier starts makes the next started service the one that StarService started.
        shadowOf(game).clearStartedServices();
        game.StarService();
        assertEquals(app.getPackageName(), shadowOf(game).getNextStartedService().getPackage());

        // Pausing and stopping the game schedules the alarm, at first with a 60000 ms interval.
        controller.pause().stop();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(60000L, alarm.getIntervalMs());
        // A cached process is not in the foreground, so the next run asks the server.
        gameProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);

        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertTrue(runService(intent).isEmpty());
        assertEquals(7, prefs().getInt("flag", -1));
        assertEquals(30, prefs().getInt("time", -1));
        // The answer's time of 30 seconds becomes the next interval: 30 × 1000 = 30000 ms.
        assertEquals(30000L, alarms().getNextScheduledAlarm().getIntervalMs());

        // The second run shows notification 1000 and resets flag to 0 and time to the server's
        // recheck seconds.
        assertTrue(runService(intent).isEmpty());
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Notification shown = shadowOf(nm).getNotification(1000);
        assertEquals("kzqy", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your crops are ready", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(0, prefs().getInt("flag", -1));
        assertEquals(NotificationServerStandIn.RECHECK_SECONDS, prefs().getInt("time", -1));

        // When the game is back in the foreground, the alarm is cancelled and the notification is
        // cleared.
        controller.start();
        assertNull(alarms().peekNextScheduledAlarm());
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void noRequestOrNoAnswerLeavesThePollingAsItWas() throws Exception {
        Intent intent = new Intent(app, NotificationService.class).setAction("NotificationService");
        // The preferences are written directly, without MainActivity, in the form the service
        // reads.
        SharedPreferencesUtils.SetLong(app, SharedPreferencesUtils.PLAYERRID, 1001L);
        SharedPreferencesUtils.SetString(app, SharedPreferencesUtils.ADDRESS, "127.0.0.1");
        SharedPreferencesUtils.SetInt(app, SharedPreferencesUtils.PORT, server.port());
        server.schedule(1001L, 7, 30, "Your crops are ready");

        // the game is in the foreground and the screen is on: the service asks nothing
        gameProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        assertTrue(runService(intent).isEmpty());
        assertTrue(server.received().isEmpty());
        // the screen goes off: it asks
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        assertTrue(runService(intent).isEmpty());
        assertEquals(1, server.received().size());
        assertEquals(7, prefs().getInt("flag", -1));
        alarms().getNextScheduledAlarm(); // the rescheduling, taken off
        // an answer with no time in it changes nothing either
        assertNull(new NotificationService().GetNextRequireTime("{\"res\":0,\"flag\":0,\"timeArray\":{}}"));

        // nothing listens at the address: nothing changes, nothing is shown, nothing fails
        server.stop();
        // Comparing with "[]" puts any thrown exception into the failure message.
        assertEquals("[]", runService(intent).toString());
        assertEquals(7, prefs().getInt("flag", -1));
        assertEquals(30, prefs().getInt("time", -1));
        // The same holds with flag 0: the values stay put, no alarm is set and nothing is shown.
        SharedPreferencesUtils.SetInt(app, "flag", 0);
        assertEquals("[]", runService(intent).toString());
        assertEquals(0, prefs().getInt("flag", -1));
        // No alarm has been scheduled since the one taken off above, so the failed runs
        // rescheduled nothing.
        assertNull(alarms().peekNextScheduledAlarm());
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }
}
