// Stand-in for Google's AdWords conversion tracking AdWordsConversionReporter: logs each conversion.
package com.google.ads.conversiontracking;

import android.content.Context;

public class AdWordsConversionReporter {
    public static void reportWithConversionId(Context context, String conversionId, String label,
            String value, boolean isRepeatable) {
        System.out.println("AdWords stand-in: conversion " + conversionId + " " + label + " " + value
                + (isRepeatable ? " repeatable" : ""));
    }
}
