/*
 * Declares the contract for a loadable ad: check readiness, attach an AdListener, show it, and
 * pass a Context to pause, resume and destroy.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

public interface AdController
{
  boolean isLoaded();
  
  void pause(Context context);
  
  void setListener(AdListener listener);
  
  void resume(Context context);
  
  void destroy(Context context);
  
  void show();
}
