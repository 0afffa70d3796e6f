// Stand-in for Google's mobile ads SDK, which can't be had here: no ads, no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** An empty grey strip as high as its AdSize; it loads and shows no ad. */
public class AdView extends View {
  private AdSize adSize;

  public AdView(Context context) {
    super(context);
    setBackgroundColor(Color.LTGRAY);
  }

  public void setAdSize(AdSize adSize) {
    this.adSize = adSize;
    requestLayout();
  }

  public void setAdUnitId(String adUnitId) {
  }

  public void loadAd(AdRequest adRequest) {
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (adSize == null) {
      setMeasuredDimension(0, 0);
      return;
    }
    float density = getResources().getDisplayMetrics().density;
    int width = adSize.width == AdSize.FULL_WIDTH
        ? MeasureSpec.getSize(widthMeasureSpec) : Math.round(adSize.width * density);
    setMeasuredDimension(resolveSize(width, widthMeasureSpec),
        resolveSize(Math.round(adSize.height * density), heightMeasureSpec));
  }
}
