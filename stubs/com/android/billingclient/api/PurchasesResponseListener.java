// Stand-in for Google Play Billing Library 4.x (com.android.billingclient.api, the SkuDetails-era API), a
// billing service, which is not rebuilt, so this stand-in answers unpaid. The stand-in BillingClient answers
// with an empty list.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
