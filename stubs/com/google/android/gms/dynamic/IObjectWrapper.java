package com.google.android.gms.dynamic;

/**
 * Stand-in for the ads SDK's wrapped-object handle, which ImageInfo.getDrawable returns.
 */
public interface IObjectWrapper {
}
