/*
 * Stand-in for Google Mobile Ads' LoadAdError: why a load failed. Here every load fails for want
 * of an ad.
 */
package com.google.android.gms.ads;

public class LoadAdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    public int getCode() {
        return ERROR_CODE_NO_FILL;
    }

    public String getMessage() {
        return "No ad is served by this build";
    }
}
