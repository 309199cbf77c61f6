/*
 * Turns a flat list of recent reads into day groups for an expandable list. madeData walks
 * listData backwards, filters titles by sSearch, and fills two parallel lists: groups holds the
 * day labels and children holds the reads of each day. The count, item and view methods read only
 * those two lists. After a caller changes listData or sSearch, madeData must run again before the
 * new state can show.
 */
package com.app.Data;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.app.americanenglishconversation.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Recent reads grouped by day (Today, Yesterday or a date), newest first. listData holds the reads
 * oldest first, as recent_cate_DataList keeps them; madeData rebuilds the groups from it, keeping
 * only titles that contain sSearch, ignoring case.
 */
public class ExpandableListAdapter_RecentConversation extends BaseExpandableListAdapter {
	/**
	 * Public and replaceable. The adapter reads it only inside madeData.
	 */
	public ArrayList<recent_cate> listData;
	public String sSearch = "";
	private final Context context;
	/**
	 * groups.get(i) is the label for children.get(i). madeData rebuilds both together, so they
	 * always have the same length.
	 */
	private final ArrayList<String> groups = new ArrayList<>();
	private final ArrayList<ArrayList<recent_cate>> children = new ArrayList<>();

	public ExpandableListAdapter_RecentConversation(Context context, ArrayList<recent_cate> listData) {
		this.context = context;
		this.listData = listData;
		madeData();
	}

	public void madeData() {
		// LinkedHashMap keeps days in first-seen order. Because the loop walks from newest to
		// oldest, the newest day becomes group 0 and the reads inside each day are newest first.
		LinkedHashMap<String, ArrayList<recent_cate>> byDay = new LinkedHashMap<>();
		// The query is trimmed and lower-cased once, and titles are lower-cased too, so case and
		// outer spaces don't matter. For example, " HOTEL " becomes "hotel", which matches
		// "Checking In at a Hotel". An all-space query matches every title.
		String query = sSearch.trim().toLowerCase();
		for (int i = listData.size() - 1; i >= 0; i--) {
			recent_cate item = listData.get(i);
			// Each read must carry a Conversation with a non-null Title, because a null in either
			// would throw here.
			if (!item.Conversation.Title.toLowerCase().contains(query))
				continue;
			// Reads share a group only when getStringDate returns equal labels for them.
			String day = item.getStringDate();
			if (!byDay.containsKey(day))
				byDay.put(day, new ArrayList<recent_cate>());
			byDay.get(day).add(item);
		}
		// The existing lists are cleared and refilled in place, so the views keep reading the same
		// objects.
		groups.clear();
		children.clear();
		// A LinkedHashMap's keySet and values iterate in the same order, which keeps each label
		// aligned with its reads.
		groups.addAll(byDay.keySet());
		children.addAll(byDay.values());
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions. With hasStableIds false, the list doesn't rely on them staying
		// the same across a rebuild.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View v = convertView;
		// Uses the platform's one-line expandable item, whose only text view is
		// android.R.id.text1.
		if (v == null)
			v = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		((TextView) v.findViewById(android.R.id.text1)).setText(groups.get(groupPosition));
		return v;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null)
			v = LayoutInflater.from(context).inflate(R.layout.fragment_conversation_rowitem, parent, false);
		// The title and the "<b>Category</b> - time" line are both rendered through Html.fromHtml,
		// so markup shows as formatting and the category appears bold.
		recent_cate item = children.get(groupPosition).get(childPosition);
		((TextView) v.findViewById(R.id.toptext)).setText(Html.fromHtml(item.Conversation.Title));
		((TextView) v.findViewById(R.id.bottomtext)).setText(Html.fromHtml("<b>" + item.Conversation.Category + "</b> - " + item.getStringTime()));
		return v;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
