// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.internal.view.hscroll.b (the horizontal ad scroller).
package com.facebook.ads.internal.view.hscroll;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * One of the SDK's own views placed in a native ad's layout: a horizontal row of child ads.
 */
public class b extends HorizontalScrollView {

    public b(Context context) {
        super(context);
    }
}
