/*
 * Adapts MenuItem entries to rows of R.layout.popup_rowitem. The layout is fixed in the
 * constructor and reused by getView, which sets each row's icon from the item's drawable resource
 * id and its label from the item's text.
 */
package com.app.Data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.americanenglishconversation.R;

import java.util.List;

/**
 * Rows of a popup menu, each with the item's icon and text.
 */
public class ListPopupWindowAdapter extends ArrayAdapter<MenuItem> {
	public ListPopupWindowAdapter(Context context, List<MenuItem> items) {
		super(context, R.layout.popup_rowitem, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Inflates only when no recycled row is passed in.
		if (v == null)
			v = LayoutInflater.from(getContext()).inflate(R.layout.popup_rowitem, parent, false);
		// icon is a drawable resource id and goes straight to setImageResource.
		MenuItem item = getItem(position);
		((ImageView) v.findViewById(R.id.icon)).setImageResource(item.icon);
		((TextView) v.findViewById(R.id.toptext)).setText(item.text);
		return v;
	}
}
