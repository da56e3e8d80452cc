// Stand-in for AdMob's RewardedInterstitialAd (program A only declares a field of this type).
package com.google.android.gms.ads.rewardedinterstitial;

public class RewardedInterstitialAd {
    private RewardedInterstitialAd() {
    }
}
