/*
 * An ad that also supplies the View to show on screen.
 */
package com.support.google.ads;

import android.view.View;

public interface BannerAd extends Ad {

    View getView();

}
