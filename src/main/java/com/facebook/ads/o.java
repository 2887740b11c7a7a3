/*
 * Holds one internal f value, either created empty or supplied by the caller.
 */
package com.facebook.ads;

public final class o {

    public com.facebook.ads.internal.o.f a;

    public o() {
        a = new com.facebook.ads.internal.o.f();
    }

    public o(com.facebook.ads.internal.o.f data) {
        this.a = data;
    }
}
