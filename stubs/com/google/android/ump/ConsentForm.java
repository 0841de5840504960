// Stand-in for Google's User Messaging Platform (com.google.android.ump.ConsentForm,
// user-messaging-platform), not served by the Maven registry here. Only its dismissal listener is used;
// the stand-in UserMessagingPlatform calls it with a null error at once.
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
