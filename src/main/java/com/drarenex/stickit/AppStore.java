package com.drarenex.stickit;

/**
 * The store this build is published in. Billing runs only for GOOGLE.
 */
public enum AppStore {
    GOOGLE(true, false);

    private final boolean premiumSupported;
    private final boolean formatMenuAlwaysVisible;

    AppStore(boolean premiumSupported, boolean formatMenuAlwaysVisible) {
        this.premiumSupported = premiumSupported;
        this.formatMenuAlwaysVisible = formatMenuAlwaysVisible;
    }

    public static AppStore getCurrent() {
        return GOOGLE;
    }

    public boolean isPremiumSupported() {
        return premiumSupported;
    }

    /**
     * False: the text format buttons are reached through the format action of the selection menu.
     */
    public boolean isFormatMenuAlwaysVisible() {
        return formatMenuAlwaysVisible;
    }
}
