package com.app.Data;

/**
 * One entry of a popup menu: its text and icon. Its id and description are not shown, so not kept.
 */
public class MenuItem {
	public String text;
	public int icon;

	public MenuItem(int id, String text, String description, int icon) {
		this.text = text;
		this.icon = icon;
	}
}
