package com.app.Data;

import java.util.ArrayList;

/**
 * The topics shown on the start screen. Saved copies come back from Gson, so items are matched by
 * their Category key, not by reference.
 */
public class favorite_category_DataList {
	public	ArrayList<category>     list;

	/**
	 * Keeps the given list itself rather than a copy. A null list becomes an empty one.
	 */
	public favorite_category_DataList( ArrayList<category> oldList ){
		list = oldList;
		if( oldList == null )
			list = new ArrayList<category>();
	}

	public void addItem( category  cate  ){
		if( !exists( cate ) )
			list.add( cate );
	}

	public void removeItem( category  cate  ){
		for( int i = 0; i < list.size(); i++ )
			if( list.get(i) != null && list.get(i).Category.equals( cate.Category ) ){
				list.remove( i );
				return;
			}
	}

	public  boolean exists( category  cate ){
		for( category item : list )
			if( item != null && item.Category.equals( cate.Category ) )
				return true;
		return false;
	}
}
