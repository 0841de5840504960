// Stand-in for Google Play Billing Library 4.x (com.android.billingclient.api, the SkuDetails-era API), a
// billing service, which is not rebuilt, so this stand-in answers unpaid. The stand-in BillingClient makes one
// for each asked sku; the app only hands it on to BillingFlowParams.
package com.android.billingclient.api;

public final class SkuDetails {

    SkuDetails() {
    }
}
