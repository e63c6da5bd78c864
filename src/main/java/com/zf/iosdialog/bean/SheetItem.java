package com.zf.iosdialog.bean;

/**
 * One entry of the action sheet: the text shown and the id handed back to the click listener.
 */
public class SheetItem {
	private String name;
	private int id;

	public SheetItem(String name, int id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}
}
