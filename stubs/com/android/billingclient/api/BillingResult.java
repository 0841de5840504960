// Stand-in for Google Play Billing Library 4.x (com.android.billingclient.api, the SkuDetails-era API), a
// billing service, which is not rebuilt, so this stand-in answers unpaid. Only the stand-in BillingClient
// makes results.
package com.android.billingclient.api;

public final class BillingResult {

    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
