package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's request, which no package registry here serves. It carries nothing.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
