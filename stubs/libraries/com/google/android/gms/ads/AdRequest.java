/*
 * Stand-in for Google Mobile Ads' AdRequest: no served version of the ads SDK has the calls this
 * app makes, and no ad is served here. A request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
