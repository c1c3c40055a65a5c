package com.google.android.gms.ads.reward;

/**
 * Ad event callbacks; onAdFailedToLoad receives an int code and onRewarded a RewardItem.
 */
public abstract interface AdListener
{
  public abstract void onAdLoaded();
  
  public abstract void onAdOpened();
  
  public abstract void onVideoStarted();
  
  public abstract void onAdClosed();
  
  public abstract void onAdFailedToLoad(int paramInt);
  
  public abstract void onRewarded(RewardItem reward);
  
  public abstract void onAdLeftApp();
  
  public abstract void onVideoComplete();
}
