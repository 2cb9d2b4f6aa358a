// Stand-in for the ads library, which is not served here: a request holds nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {
        /**
         * Ignored here; the library keeps the agent on the request.
         */
        public Builder setRequestAgent(String requestAgent) {return this;}

        public Builder addTestDevice(String deviceId) {return this;}

        public AdRequest build() {return new AdRequest();}
    }
}
