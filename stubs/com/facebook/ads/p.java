// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.p (the reward data of a rewarded video).
package com.facebook.ads;

/**
 * Reward settings given to a rewarded video before it loads; they are copied onto the internal ad when it loads.
 */
public class p {
}
