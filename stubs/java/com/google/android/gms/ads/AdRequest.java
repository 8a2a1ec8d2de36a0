package com.google.android.gms.ads;

/**
 * Stand-in for the ads service's request (the ads service is not rebuilt here): carries nothing.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
