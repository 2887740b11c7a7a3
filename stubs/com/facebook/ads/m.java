// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.m (the media view).
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * One of the SDK's own views placed in a native ad's layout; it handles its own clicks.
 */
public class m extends FrameLayout {

    public m(Context context) {
        super(context);
    }
}
