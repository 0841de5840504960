package com.drarenex.stickit;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** See RealTabHost. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
