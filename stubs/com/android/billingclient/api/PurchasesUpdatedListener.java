// Stand-in for Google Play Billing Library 4.x (com.android.billingclient.api, the SkuDetails-era API),
// which the Maven registry here does not serve. The stand-in BillingClient calls it when a purchase flow ends.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
