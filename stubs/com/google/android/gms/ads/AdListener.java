// Stand-in for the ad service's AdListener: no ad is loaded, so nothing calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }
}
