// Stand-in for Google Mobile Ads' AdRequest (not served here): an empty request built by its
// Builder; only the calls the app makes.
package com.google.android.gms.ads;

public class AdRequest {
    /** Error code an ad listener receives when no ad is available. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
