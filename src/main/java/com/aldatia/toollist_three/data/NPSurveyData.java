package com.aldatia.toollist_three.data;

/**
 * One survey banner: the same fields as a tool-list banner (NPBannerData).
 */
public class NPSurveyData extends NPBannerData {
}
