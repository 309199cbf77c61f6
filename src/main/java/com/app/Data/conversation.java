package com.app.Data;

import java.io.Serializable;

/**
 * One conversation of a category; Favorite is 1 while it is on the user's Favorite list.
 */
public class conversation implements Serializable {
	public int Conversation_id;
	public String Title;
	public String Category;
	public String Released;
	public int Favorite;
}
