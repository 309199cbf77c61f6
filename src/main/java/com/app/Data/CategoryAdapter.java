/*
 * Binds category objects to rows inflated from a layout id chosen by the caller, writing each
 * category's display name into the row's txtCategoryName view. Activity_Main builds a new one on
 * every resume from the start-screen topics.
 */
package com.app.Data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.americanenglishconversation.R;

import java.util.ArrayList;

/**
 * Rows of categories, each showing the category's name.
 */
public class CategoryAdapter extends ArrayAdapter<category> {
	/**
	 * Layout id from the constructor, kept so getView inflates the same layout the caller named.
	 */
	private final int resource;

	public CategoryAdapter(Context context, int resource, ArrayList<category> items) {
		super(context, resource, items);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row is reused when the list passes one in; a new row is inflated only when it
		// is null.
		if (v == null)
			v = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		// A null item shows an empty name rather than throwing. favorite_category_DataList allows
		// null for a topic that was not found.
		category item = getItem(position);
		((TextView) v.findViewById(R.id.txtCategoryName)).setText(item == null ? "" : item.CategoryName);
		return v;
	}
}
