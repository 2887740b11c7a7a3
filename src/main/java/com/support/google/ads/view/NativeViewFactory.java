package com.support.google.ads.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.support.google.ads.NativeAd2;
import com.support.google.ads.NativeAdManager;

import java.util.List;

/**
 * Builds the row of a native ad scroll view: one bound item per ad, each of the given width.
 */
public final class NativeViewFactory {

    public interface NativeViewListener {
        /**
         * The item at this position came into view.
         */
        void onItemInView(int position, View item);
    }

    public static View create(Context context, NativeAdManager manager, int itemLayout, final int width, int height,
                              List<NativeAd2> ads, NativeAd2.NativeClickListener clickListener,
                              final NativeViewListener listener) {
        // Every item gets the same fixed width and height. Null items are left out, so positions
        // count only the items that were added.
        final LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (NativeAd2 ad : ads) {
            View item = NativeAdView.create(context, itemLayout, ad, clickListener);
            if (item != null) {
                row.addView(item, new LinearLayout.LayoutParams(width, height));
            }
        }
        // Without width > 0 the position below would divide by zero. With no listener the row does
        // not track scrolling at all.
        if (listener != null && width > 0) {
            // The row reports the item in view whenever the scroll view holding it scrolls: the
            // row sits in the scroll layout's one LinearLayout.
            row.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    ((View) v.getParent().getParent()).setOnScrollChangeListener(new View.OnScrollChangeListener() {
                        // Starts at -1 so the first scroll event reports an item, even item 0.
                        int shown = -1;

                        @Override
                        public void onScrollChange(View scroller, int x, int y, int oldX, int oldY) {
                            // Rounds to the nearest item: with width 300, x 140 gives (140 + 150)
                            // / 300 = 0 and x 160 gives 1. Near the end the position is held to
                            // the last child.
                            int position = Math.min((x + width / 2) / width, row.getChildCount() - 1);
                            // Only a change of position is reported, so scrolling within one item
                            // makes no call.
                            if (position != shown) {
                                shown = position;
                                listener.onItemInView(position, row.getChildAt(position));
                            }
                        }
                    });
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return row;
    }
}
