/*
 * Callback receiving the index of the picker item that gets selected.
 */
package com.renneren.gotiananmen.common.view.mypicker;

public abstract interface LoopListener
{
  public abstract void onItemSelect(int index);
}
