// Stand-in for Play Games Services' GamesClient: logs where popups would show.
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {
    GamesClient() {
    }

    public void setGravityForPopups(int gravity) {
        System.out.println("Play Games stand-in: popup gravity " + gravity);
    }

    public void setViewForPopups(View view) {
        System.out.println("Play Games stand-in: popups over " + view);
    }
}
