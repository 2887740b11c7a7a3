// Stand-in for the Google Mobile Ads SDK class RewardItem: what a watched rewarded video grants.
package com.google.android.gms.ads.reward;

public final class RewardItem {
    RewardItem() {
    }
}
