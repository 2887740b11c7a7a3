/*
 * Maps each video start state to an int from the internal view class, stored in field d.
 */
package com.facebook.ads;

public enum u {
    NOT_STARTED(com.facebook.ads.internal.view.e.a.a_2.a),
    USER_STARTED(com.facebook.ads.internal.view.e.a.a_2.b),
    AUTO_STARTED(com.facebook.ads.internal.view.e.a.a_2.c);

    public final int d;

    u(final int value) {
        this.d = value;
    }
}
