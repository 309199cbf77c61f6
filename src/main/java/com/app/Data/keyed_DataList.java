package com.app.Data;

import java.util.ArrayList;
import java.util.Objects;

/**
 * A saved list whose items come back from Gson and Intent extras as copies, so items are matched
 * by their key, not by reference.
 */
public abstract class keyed_DataList<T> {
	public	ArrayList<T>     list;

	/**
	 * Keeps the given list itself rather than a copy. A null list becomes an empty one.
	 */
	protected keyed_DataList( ArrayList<T> oldList ){
		list = oldList;
		if( oldList == null )
			list = new ArrayList<T>();
	}

	protected abstract Object key( T item );

	public void addItem( T item ){
		if( !exists( item ) )
			list.add( item );
	}

	public void removeItem( T item ){
		for( int i = 0; i < list.size(); i++ )
			if( Objects.equals( key( list.get(i) ), key( item ) ) ){
				list.remove( i );
				return;
			}
	}

	public boolean exists( T item ){
		for( T other : list )
			if( Objects.equals( key( other ), key( item ) ) )
				return true;
		return false;
	}
}
