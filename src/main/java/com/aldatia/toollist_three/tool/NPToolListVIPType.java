package com.aldatia.toollist_three.tool;

/**
 * The VIP pages the tool list can build.
 */
public enum NPToolListVIPType {
    VIP_NEWS
}
