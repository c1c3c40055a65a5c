package com.google.android.gms.ads.reward;

import android.content.Context;

/**
 * Contract for a loadable ad; setListener registers the AdListener that receives its events.
 */
public abstract interface AdController
{
  public abstract boolean isLoaded();
  
  public abstract void pause(Context paramContext);
  
  public abstract void setListener(AdListener paramAdListener);
  
  public abstract void resume(Context paramContext);
  
  public abstract void destroy(Context paramContext);
  
  public abstract void show();
}
