package com.app.Data;

/**
 * One entry of a popup menu: its text and icon.
 */
public class MenuItem {
	public int id;
	public String text;
	public String description;
	public int icon;

	public MenuItem(int id, String text, String description, int icon) {
		this.id = id;
		this.text = text;
		this.description = description;
		this.icon = icon;
	}
}
