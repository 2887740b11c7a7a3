/*
 * Three-call contract: initialize, launch with a context and activity class, release.
 */
package com.support.google;

import android.content.Context;

public interface AdController {

    void initialize(Context applicationContext);

    void launch(Context activity, Class<?> activityCls);

    void release(Context context);
}
