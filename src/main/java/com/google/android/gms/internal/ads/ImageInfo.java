package com.google.android.gms.internal.ads;

import android.net.Uri;
import android.os.IInterface;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * An IInterface, so it can cross a Binder; getDrawable returns an IObjectWrapper, not a Drawable.
 */
public abstract interface ImageInfo
  extends IInterface
{
  public abstract IObjectWrapper getDrawable();
  
  public abstract int getHeight();
  
  public abstract int getWidth();
  
  public abstract Uri getUri();
  
  public abstract double getScale();
}
