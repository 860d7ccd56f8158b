/*
 * Stand-in for the Facebook Audience Network SDK, whose servers no machine here may reach: it
 * never has an ad. Only the members the app uses.
 */
package com.facebook.ads;

public class AdError {
    static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
