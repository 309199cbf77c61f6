package com.app.Data;

/**
 * What Activity_Conversation and Activity_Conversation_Detail ask of each tab's fragment.
 */
public interface fragment_category_interface {
	/** Shows only the conversations whose title contains the query. */
	void Search(String query);

	/** Takes in a conversation whose Favorite state has changed. */
	void refresh(Object con);
}
