// Stand-in for Google's User Messaging Platform (com.google.android.ump.ConsentRequestParameters,
// user-messaging-platform), not served by the Maven registry here. The stand-in consent answer does not
// depend on the parameters, so nothing is kept.
package com.google.android.ump;

public final class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    public static final class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
