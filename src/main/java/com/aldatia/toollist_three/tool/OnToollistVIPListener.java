package com.aldatia.toollist_three.tool;

/**
 * The game's listener for the tool list's VIP events, kept in NPGameInfo.toollistVIPListener.
 */
public interface OnToollistVIPListener {
    void onEvent(int code, String message);
}
