// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.b (the ad-choices view).
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * One of the SDK's own views placed in a native ad's layout; it handles its own clicks.
 */
public class b extends FrameLayout {

    public b(Context context) {
        super(context);
    }
}
