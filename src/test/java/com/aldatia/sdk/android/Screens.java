package com.aldatia.sdk.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.aldatia.niceplayonestorebilling.AldaTiaOneStore17V3;

import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Plays Android's part for the screens program A starts for a result (the purchase screens): runs
 * the one the activity asked for last, lets the player act on it, and hands its result back to the
 * activity's onActivityResult once it has finished.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * Runs the screen that the activity started last; once it is up and the service has answered,
     * player (may be null) acts on it.
     */
    public static void play(ProgramA program, Activity from, Consumer<Activity> player) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        if (started == null) {
            throw new AssertionError("no screen was started for a result");
        }
        int asked = program.service.requests.size();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class), started.intent).setup();
        Activity screen = controller.get();
        ProgramA.runUntil(() -> screen.isFinishing() || program.service.requests.size() > asked && program.service.quietFor(300));
        if (player != null && !screen.isFinishing()) {
            player.accept(screen);
            ProgramA.runUntil(screen::isFinishing);
        }
        if (!screen.isFinishing()) {
            throw new AssertionError(screen.getClass().getSimpleName() + " did not finish");
        }
        shadowOf(from).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        controller.pause().stop().destroy();
    }

    /** Registers the Play Store app, which the Google Play purchase screen looks for. */
    public static void installPlayStore(Context context) {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(context.getPackageManager()).installPackage(store);
    }

    /** Registers the ONE store app, whose purchase screen (ACTION_PURCHASE) the ONE store screen asks for. */
    public static void installOneStore(Context context) throws Exception {
        ComponentName purchase = new ComponentName("com.onestore.standin", "com.onestore.standin.PurchaseActivity");
        IntentFilter filter = new IntentFilter(AldaTiaOneStore17V3.ACTION_PURCHASE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(purchase);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(purchase, filter);
    }

    /** Plays the ONE store app's purchase screen that the screen asked for: the player cancels, unpaid. */
    public static void cancelInOneStore(Activity screen) {
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
    }
}
