/*
 * Declares a Binder IInterface that describes an image by a wrapped drawable, its width and
 * height, a source Uri and a scale factor.
 */
package com.google.android.gms.internal.ads;

import android.net.Uri;
import android.os.IInterface;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface ImageInfo
  extends IInterface
{
  IObjectWrapper getDrawable();
  
  int getHeight();
  
  int getWidth();
  
  Uri getUri();
  
  double getScale();
}
