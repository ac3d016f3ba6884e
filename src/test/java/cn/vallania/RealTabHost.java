package cn.vallania;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The phone's own TabHost: Robolectric's built-in shadow stacks every tab indicator over the whole
 * TabHost and never shows or hides the tabs' content, so these empty shadows (named in
 * robolectric.properties) take its place and let the framework's TabHost and TabSpec run.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
