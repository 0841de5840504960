// Stand-in for Google Play Billing Library 4.x (com.android.billingclient.api, the SkuDetails-era API),
// which the Maven registry here does not serve. The stand-in BillingClient answers with an empty list.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
