/*
 * Stand-in for the ad service's listener (an ad service is not rebuilt here). The stand-in never
 * fills, so no callback is ever made.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
