// Stand-in for the youth banner library's Transformer (not served by any registry here): only what this app calls.
package com.youth.banner;

import android.support.v4.view.ViewPager;

public class Transformer {
    /** The plain page change, with no extra animation; the Banner stand-in switches pages directly. */
    public static Class<? extends ViewPager.PageTransformer> Default = ViewPager.PageTransformer.class;
}
