/*
 * Integer layout resource id inflated by the action bar binding.
 */
package com.bridabex.ui;

public final class R$layout {
  public static final int zy_action_bar = 2131624832;
}
