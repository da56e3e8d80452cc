// Stand-in for the old Play Games quests API: only the milestone-claim result type.
package com.google.android.gms.games.quest;

import com.google.android.gms.common.api.Status;

public interface Quests {
    interface ClaimMilestoneResult {
        Status getStatus();

        Quest getQuest();
    }
}
