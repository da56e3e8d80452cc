package com.aldatia.toollist_three.tool;

import android.os.Bundle;

/**
 * Works out the tool list's sizes from the screen's long and short side, so the dialog, its
 * banner area, tab strip and close button keep the same proportions on every screen.
 */
public class NPResolutionCounter {

    /**
     * Returns, in pixels: the dialog's long and short side ("webviewlongland"/"webviewshortland"
     * and the same values as "webviewlongport"/"webviewshortport"), the banner area's long and
     * short side ("bannerlongside"/"bannershortside"), the thickness of the tab strip and the side
     * of a tab ("titlebutton", "tabshortside") and the side of the close button ("cancelbutton").
     * The dialog takes 9/10 of each screen side; the banner leaves room for the tab strip and for
     * a close bar as thick as the close button, so in portrait dialog height = banner height + tab
     * strip + bar, and in landscape dialog height = banner height + bar. For example long 1920 and
     * short 1080 give a dialog of 1728x972, a close button of 97, a tab strip of 216 and a banner
     * of 1415x875. The layout name is reserved for other layouts; "" is the tool list's.
     */
    public static Bundle countbannerratio(String layout, int longSide, int shortSide) {
        int dialogLong = longSide * 9 / 10;
        int dialogShort = shortSide * 9 / 10;
        int cancelButton = dialogShort / 10;
        int titleButton = dialogLong / 8;

        Bundle bundle = new Bundle();
        bundle.putInt("webviewlongland", dialogLong);
        bundle.putInt("webviewshortland", dialogShort);
        bundle.putInt("webviewlongport", dialogLong);
        bundle.putInt("webviewshortport", dialogShort);
        bundle.putInt("cancelbutton", cancelButton);
        bundle.putInt("titlebutton", titleButton);
        bundle.putInt("tabshortside", titleButton);
        bundle.putInt("bannerlongside", dialogLong - titleButton - cancelButton);
        bundle.putInt("bannershortside", dialogShort - cancelButton);
        return bundle;
    }
}
