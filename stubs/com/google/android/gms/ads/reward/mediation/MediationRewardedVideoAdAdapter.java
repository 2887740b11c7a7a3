// Stand-in for the Google Mobile Ads SDK interface MediationRewardedVideoAdAdapter: names the adapter that a request's extras are for.
package com.google.android.gms.ads.reward.mediation;

public interface MediationRewardedVideoAdAdapter {
}
