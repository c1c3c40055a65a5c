/*
 * Declares lifecycle callbacks for an ad: loaded or failed with an error code, opened, video
 * started and completed, rewarded, left the app, and closed.
 */
package com.google.android.gms.ads.reward;

public interface AdListener
{
  void onAdLoaded();
  
  void onAdOpened();
  
  void onVideoStarted();
  
  void onAdClosed();
  
  void onAdFailedToLoad(int errorCode);
  
  void onRewarded(RewardItem reward);
  
  void onAdLeftApp();
  
  void onVideoComplete();
}
