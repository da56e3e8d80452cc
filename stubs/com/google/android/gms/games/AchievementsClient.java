// Stand-in for Play Games Services' AchievementsClient: unlocks and increments are printed and kept
// in UNLOCKED and STEPS, where an example or a test reads them.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class AchievementsClient {
    /** The ids of the achievements unlocked. */
    public static final Set<String> UNLOCKED = new CopyOnWriteArraySet<>();
    /** The steps added to each incremental achievement, by id. */
    public static final Map<String, Integer> STEPS = new ConcurrentHashMap<>();

    AchievementsClient() {
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"));
    }

    public void unlock(String id) {
        System.out.println("Play Games stand-in: unlock " + id);
        UNLOCKED.add(id);
    }

    public void increment(String id, int numSteps) {
        System.out.println("Play Games stand-in: increment " + id + " by " + numSteps);
        STEPS.merge(id, numSteps, Integer::sum);
    }
}
