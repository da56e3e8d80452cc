// Stand-in for the old Play Games quests API: a quest and its current milestone.
package com.google.android.gms.games.quest;

public interface Quest {
    Milestone getCurrentMilestone();
}
