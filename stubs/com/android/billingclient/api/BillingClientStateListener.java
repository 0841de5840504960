// Stand-in for Google Play Billing Library 4.x (com.android.billingclient.api, the SkuDetails-era API), a
// billing service, which is not rebuilt, so this stand-in answers unpaid. The stand-in BillingClient reports
// setup finished (OK) at once.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
