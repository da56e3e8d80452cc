// Stand-in for Play Games Services' LeaderboardsClient: logs the scores it is given.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
    LeaderboardsClient() {
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                .putExtra("leaderboardId", leaderboardId));
    }

    /**
     * Only prints; unlike Play Games, no score is sent or kept.
     */
    public void submitScore(String leaderboardId, long score) {
        System.out.println("Play Games stand-in: score " + score + " on " + leaderboardId);
    }
}
