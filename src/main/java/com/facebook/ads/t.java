package com.facebook.ads;

public final class t {
    public static final int a = 1;
    public static final int b = 2;
    public static final int c = 3;
    private static final int[] d = new int[]{a, b, c};

    protected t() {
    }

    /**
     * Maps a value of {@link com.facebook.ads.internal.o.h} ({@code 0} when absent) to one of the
     * values above; unrecognized values map to {@link #a}.
     */
    public static int a(final int value) {
        // Zero means the value is absent and falls back to a, as do unknown values.
        if (value == 0) {
            return a;
        }
        if (value == com.facebook.ads.internal.o.h.a) {
            return a;
        }
        if (value == com.facebook.ads.internal.o.h.b) {
            return b;
        }
        if (value == com.facebook.ads.internal.o.h.c) {
            return c;
        }
        return a;
    }
}
