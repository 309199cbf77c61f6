/*
 * Identifies a conversation by its Conversation_id, so keyed_DataList's add, remove and lookup
 * treat two copies with the same id as one entry.
 */
package com.app.Data;

import java.util.ArrayList;

/**
 * The user's favourite conversations, matched by Conversation_id.
 */
public class favorite_conversation_DataList extends keyed_DataList<conversation> {
	public favorite_conversation_DataList( ArrayList<conversation> oldList ){
		super( oldList );
	}

	@Override
	protected Object key( conversation item ){
		// Boxed to Integer, which Objects.equals compares by value.
		return item.Conversation_id;
	}
}
