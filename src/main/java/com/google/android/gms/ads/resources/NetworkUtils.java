/*
 * Holds seven public integer constants, s1 to s7, whose values run consecutively, each one greater
 * than the last.
 */
package com.google.android.gms.ads.resources;

public final class NetworkUtils
{
  public static final int s1 = 2131689620;
  public static final int s2 = 2131689621;
  public static final int s3 = 2131689622;
  public static final int s4 = 2131689623;
  public static final int s5 = 2131689624;
  public static final int s6 = 2131689625;
  public static final int s7 = 2131689626;
}
