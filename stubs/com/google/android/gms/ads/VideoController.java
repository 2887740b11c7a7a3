// Stand-in for the Google Mobile Ads SDK class VideoController: the video controls of an ad view
// (the stand-in's placeholder ads have no video, so it has nothing to control).
package com.google.android.gms.ads;

public final class VideoController {
}
