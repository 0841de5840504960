// Stand-in for Google Mobile Ads (com.google.android.gms.ads.initialization.InitializationStatus,
// play-services-ads), not served by the Maven registry here. Only passed to the completion listener;
// nobody reads it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
