/*
 * Integer view ids that the action bar binding looks up.
 */
package com.bridabex.ui;

public final class R$id {
  public static final int leftItems = 2131429155;

  public static final int middleItems = 2131429347;

  public static final int rightItems = 2131429864;
}
