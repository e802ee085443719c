// Stand-in for the ad service's AdRequest: holds the test devices it is built with; nothing is sent.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "emulator";

    private final List<String> dispositiviTest;

    private AdRequest(List<String> dispositiviTest) {
        this.dispositiviTest = dispositiviTest;
    }

    public static class Builder {
        private final List<String> dispositivi = new ArrayList<String>();

        public Builder addTestDevice(String deviceId) {
            dispositivi.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(dispositivi);
        }
    }
}
