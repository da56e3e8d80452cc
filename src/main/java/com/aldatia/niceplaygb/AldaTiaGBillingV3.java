package com.aldatia.niceplaygb;

/**
 * The Google Play billing screen as the voice-live purchases start it: the same screen as
 * AldaTiaGBillingClient (with its "isLive" extra set), answering under its own request code.
 */
public class AldaTiaGBillingV3 extends AldaTiaGBillingClient {
    public static final int GBillingLive_REQUEST = 102;
}
