// Stand-in for Google's User Messaging Platform (com.google.android.ump.FormError,
// user-messaging-platform), not served by the Maven registry here. Only a parameter type: the stand-ins
// never fail, so no FormError is ever made.
package com.google.android.ump;

public final class FormError {

    private FormError() {
    }
}
