// Stand-in for the old Play Games quests API: a milestone's reward data.
package com.google.android.gms.games.quest;

public interface Milestone {
    byte[] getCompletionRewardData();
}
