/*
 * Lists conversations from a list supplied by its creator, showing each row's title and release
 * text, plus its category unless the page was built for one category. loadListItem wraps that
 * list, or a title-filtered copy during a search, in a ConversationAdapter. Search installs a new
 * adapter only when the query changes. Tapping a row records the action and passes a detail intent
 * holding the row to advService.showInterstitialAds. refresh does nothing here, and onResume and
 * setUserVisibleHint only redraw the current adapter.
 */
package com.app.Data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.americanenglishconversation.Activity_Conversation_Detail;
import com.app.americanenglishconversation.R;

import java.util.ArrayList;

public class fragment_conversation_list extends Fragment implements fragment_category_interface {
	/**
	 * Same list object the creator passed in, so rows the creator adds or removes show up after
	 * the next notifyDataSetChanged.
	 */
	public  ArrayList<conversation> data ;
	private ListView lstList;
	private Context context ;
	/**
	 * True when all rows come from one category, so getView leaves the category name out.
	 */
	private boolean byCatecory = false ;
	private String sSearch = "" ;

	/** Only for the system, which recreates fragments; Activity_Conversation drops such pages. */
	public fragment_conversation_list() {
	}

	public fragment_conversation_list(Context context,ArrayList<conversation> data, boolean _byCatecory) {
		super();
		this.context = context ;
		this.data = data;
		this.byCatecory = _byCatecory ;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// get view
		View view = inflater.inflate(R.layout.fragment_conversation_list,container, false);
		
		// get all control
		lstList = view.findViewById(R.id.lstList);
				
		lstList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				advService.saveAdvAction(context) ;
				conversation m = (conversation)lstList.getItemAtPosition(position);
				Intent intent = new Intent(context, Activity_Conversation_Detail.class);
				intent.putExtra("Conversation", m);
				advService.showInterstitialAds(context,intent) ;
			}
		});
		
		loadListItem() ;
		
		return view ;
	}

	/**
	 * Builds a fresh adapter each call; any exception before setAdapter is swallowed and the old
	 * adapter stays.
	 */
	private void loadListItem(){
		try{
			ConversationAdapter adapter ;
			
			if (this.sSearch.equalsIgnoreCase("")){
				adapter = new ConversationAdapter(context, com.app.americanenglishconversation.R.layout.fragment_conversation_rowitem, this.data);
			}else{
				adapter = new ConversationAdapter(context, com.app.americanenglishconversation.R.layout.fragment_conversation_rowitem, filterData(this.sSearch));
			}
			
			lstList.setAdapter(adapter);
		}catch(Exception ex){}
	}
	
	/**
	 * Does nothing; objects passed in are ignored by this page.
	 */
	@Override
	public void refresh(Object con) {
		
	}

	@Override
	public void Search(String query){
		try{
			// Same query ignoring case keeps the current adapter, since the filter ignores case
			// anyway.
			if(this.sSearch.equalsIgnoreCase(query)) return ;
			this.sSearch = query ;
			loadListItem() ;
		}catch(Exception ex){}
	}
	
	private class ConversationAdapter extends ArrayAdapter<conversation> {
		private ArrayList<conversation> items;
		/**
		 * Layout used to inflate new rows in getView; it is the same id passed to the ArrayAdapter
		 * constructor.
		 */
		private int ViewResourceId ;
		public ConversationAdapter(Context context, int textViewResourceId, ArrayList<conversation> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			this.ViewResourceId = textViewResourceId ;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses the recycled row when the list offers one; otherwise it inflates a new row
			// without a parent.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(this.ViewResourceId, null);
			}
			conversation o = items.get(position);
			if (o != null) {
				TextView tt = v.findViewById(R.id.toptext);
				tt.setText(Html.fromHtml(o.Title));
					
				TextView bt = v.findViewById(R.id.bottomtext);
				// With byCatecory the category would repeat on every row, so only the release text
				// is shown.
				if(byCatecory){
					bt.setText(Html.fromHtml("released: " + o.Released));
				}else{
					bt.setText(Html.fromHtml("<b>" + o.Category +"</b> - released: " + o.Released));
				}
				
			}
			return v;
		}
	}

	/**
	 * Blank or whitespace-only query returns data itself; otherwise it keeps rows whose Title
	 * contains the query ignoring case, e.g. "bank" keeps "At the Bank".
	 */
	private ArrayList<conversation> filterData(String query){
		ArrayList<conversation> r = new ArrayList<conversation>() ;
		if(query.trim().isEmpty()) 
			return this.data ;
		for(conversation h : this.data){
			if(h.Title.toLowerCase().contains(query.toLowerCase())){
				r.add(h) ;
			}
		}
		return r ;
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		try{
			// lstList is null until onCreateView runs; the exception this raises is caught and
			// ignored.
			ConversationAdapter adapter = (ConversationAdapter)lstList.getAdapter() ;
			adapter.notifyDataSetChanged() ;
		}catch(Exception ex){}
	}

	@Override
	public void onResume() {
		try{
			ConversationAdapter adapter = (ConversationAdapter)lstList.getAdapter() ;
			adapter.notifyDataSetChanged() ;
		}catch(Exception ex){}
	    super.onResume();
	}

}
