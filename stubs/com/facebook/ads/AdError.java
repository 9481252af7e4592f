// Stand-in for the Facebook Audience Network SDK, which is not served here. Only the members this
// app calls exist, and no ad is ever filled.
package com.facebook.ads;

/**
 * Why a load failed: a numeric code and a readable message.
 */
public class AdError {
    /** Code reported when there is no ad to show. */
    public static final int NO_FILL_ERROR_CODE = 1001;

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
