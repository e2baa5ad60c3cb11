package com.welvirel.actioncam;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets tab hosts run Android's own code, which puts the tab indicators in the tab widget's row,
 * instead of Robolectric's default shadow, which stacks them on the host.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
