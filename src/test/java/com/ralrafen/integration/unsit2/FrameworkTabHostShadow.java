package com.ralrafen.integration.unsit2;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's stock TabHost shadows never put the indicator views into the TabWidget. These
 * empty shadows replace them, so the framework's own TabHost runs.
 */
@Implements(TabHost.class)
public class FrameworkTabHostShadow extends ShadowViewGroup {
    @Implements(TabHost.TabSpec.class)
    public static class TabSpecShadow {
    }
}
