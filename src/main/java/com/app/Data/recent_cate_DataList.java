/*
 * Keeps an ordered history of recent_cate entries, oldest first, capped at 60. It can filter
 * entries by category, match conversations by Conversation_id, and return the newest entries, with
 * or without repeats.
 */
package com.app.Data;

import java.util.ArrayList;

public class recent_cate_DataList {
	private int			   		maxLength = 60;
	public	ArrayList<recent_cate>     list;
	
	public recent_cate_DataList( ArrayList<recent_cate> oldList ){
		list = oldList;
		if( oldList == null )
			list = new ArrayList<recent_cate>();
	}

	public void addItem( recent_cate  conversation  ){
		// Once 60 entries are held, the oldest at index 0 is dropped before the add, so the size
		// stays at 60.
		if(  list.size() == maxLength  )
			  list.remove( 0 );
		list.add( conversation );
	}
	public void removeItem( recent_cate  conversation  ){
		list.remove( conversation );
	}
	
	public ArrayList<recent_cate>  getList (  String  Category ){
		ArrayList<recent_cate>   outList = new ArrayList<recent_cate>();
		for( recent_cate  con: list )
			if( con.Conversation.Category.trim().equalsIgnoreCase( Category.trim() ) )
				outList.add(con);
		return outList;
	}



	/**
	 * Walks from the newest entry back and stops after num picks. For ids [2,1,1,3] and num 3, it
	 * returns 3,1,1, or 3,1,2 when Non_Repeated skips ids already picked.
	 */
	public ArrayList<recent_cate> getTop( int num , boolean Non_Repeated ){
		ArrayList<recent_cate>   outList = new ArrayList<recent_cate>();
		int index = list.size();
		int s = 1;

		while( index>0 &&  s<=num  ){
			if(  Non_Repeated  ){
				if( !checkExists( list.get(index-1).Conversation , outList ) ){
					outList.add(  list.get(index-1) );
					s++;
				}
			}
			else {
				outList.add(list.get(index - 1));
				s++;
			}
			index--;
		}
		return outList;
	}

	private boolean checkExists(conversation conversation , ArrayList<recent_cate> list  ){
		for( recent_cate   cate: list  )
			if(  cate.Conversation.Conversation_id == conversation.Conversation_id )
				return true;
		return false;
	}

	public  boolean exists( conversation  conversation ){
		for( recent_cate  rCate : list )
			if(  rCate.Conversation.Conversation_id == conversation.Conversation_id  )
				return true;
		return false;
	}
}
