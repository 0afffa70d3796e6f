// Stand-in for Google's mobile ads SDK, which can't be had here: no ads, no network.
package com.google.android.gms.ads;

import android.content.Context;

/** A banner size; the stand-in's banners take their parent's width. */
public class AdSize {
  public static final int FULL_WIDTH = -1;

  /** Height in dp. */
  final int height;

  AdSize(int height) {
    this.height = height;
  }

  /** An anchored banner is 50 dp high, the plain banner height. */
  public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
    return new AdSize(50);
  }
}
