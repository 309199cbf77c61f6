package com.app.Data;

import java.util.ArrayList;

/**
 * The topics shown on the start screen, matched by their Category key. A topic that
 * appInfo.getDefaultTopics did not find stands as null.
 */
public class favorite_category_DataList extends keyed_DataList<category> {
	public favorite_category_DataList( ArrayList<category> oldList ){
		super( oldList );
	}

	@Override
	protected Object key( category item ){
		return item == null ? null : item.Category;
	}
}
