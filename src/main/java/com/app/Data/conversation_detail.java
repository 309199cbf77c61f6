package com.app.Data;

/**
 * The text of a conversation, as HTML, and the URL of its audio.
 */
public class conversation_detail {
	public String Content;
	public String Url;
}
