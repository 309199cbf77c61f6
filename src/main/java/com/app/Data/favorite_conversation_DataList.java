package com.app.Data;

import java.util.ArrayList;

/**
 * The user's favourite conversations. Saved copies come back from Gson and Intent extras, so
 * items are matched by Conversation_id, not by reference.
 */
public class favorite_conversation_DataList {
	public	ArrayList<conversation>     list;

	/**
	 * Keeps the given list itself rather than a copy. A null list becomes an empty one.
	 */
	public favorite_conversation_DataList( ArrayList<conversation> oldList ){
		list = oldList;
		if( oldList == null )
			list = new ArrayList<conversation>();
	}

	public void addItem( conversation  conversation  ){
		if( !exists( conversation ) )
			list.add( conversation );
	}

	public void removeItem( conversation  conversation  ){
		for( int i = 0; i < list.size(); i++ )
			if( list.get(i).Conversation_id == conversation.Conversation_id ){
				list.remove( i );
				return;
			}
	}

	public  boolean exists( conversation  conversation ){
		for( conversation item : list )
			if( item.Conversation_id == conversation.Conversation_id )
				return true;
		return false;
	}
}
