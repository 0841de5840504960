// Stand-in for Google Play Billing Library 4.x (com.android.billingclient.api, the SkuDetails-era API),
// which the Maven registry here does not serve. The stand-in BillingClient makes one for each asked sku; the app
// only hands it on to BillingFlowParams.
package com.android.billingclient.api;

public final class SkuDetails {

    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }
}
