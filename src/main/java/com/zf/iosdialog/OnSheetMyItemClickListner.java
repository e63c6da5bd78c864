package com.zf.iosdialog;

public interface OnSheetMyItemClickListner {

    /**
     * Called after a tap on a sheet item, with the id that item was built with.
     */
    public void onClickItem(int id);
}
