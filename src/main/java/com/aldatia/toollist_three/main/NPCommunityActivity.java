/*
 * Declares an empty public class with no fields or methods.
 */
package com.aldatia.toollist_three.main;

public class NPCommunityActivity {

}
