// Stand-in for Google's mobile ads SDK, which can't be had here: no ads, no network.
package com.google.android.gms.ads;

public class AdRequest {
  private AdRequest() {
  }

  public static class Builder {
    public AdRequest build() {
      return new AdRequest();
    }
  }
}
