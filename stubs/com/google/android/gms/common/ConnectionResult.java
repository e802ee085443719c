// Stand-in for the ad service's ConnectionResult: the two codes the stand-in answers.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
