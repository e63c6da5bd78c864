/*
 * Part of the stand-in for the wheel picker LoopView (see LoopView), a library no registry serves.
 */
package com.weidongjian.meitu.wheelviewdemo.view;

public interface OnItemSelectedListener {

    /**
     * Called when a drag of the wheel ends on another item, with that item's index.
     */
    void onItemSelected(int index);
}
