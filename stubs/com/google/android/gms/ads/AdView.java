// Stand-in for AdMob's banner AdView (program A only declares a field of this type).
package com.google.android.gms.ads;

public class AdView {
    private AdView() {
    }
}
