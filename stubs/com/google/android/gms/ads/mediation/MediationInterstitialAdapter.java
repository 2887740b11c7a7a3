// Stand-in for the Google Mobile Ads SDK interface MediationInterstitialAdapter: names the adapter that a request's extras are for.
package com.google.android.gms.ads.mediation;

public interface MediationInterstitialAdapter {
}
