/*
 * Integer keys named _all, item and tag for data binding.
 */
package com.alsatec.fineadsdk;

public class BR {
  public static final int _all = 0;

  public static final int item = 1;

  public static final int tag = 2;
}
