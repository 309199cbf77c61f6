/*
 * Shows the favorite conversations, either all of them or one category's, as a list. Tapping a row
 * opens its detail screen through advService, and a delete icon on the row un-favorites it. The
 * constructor builds data once. load_data wraps either data or a title-filtered copy in a
 * CategoryAdapter, and Search rebuilds that adapter when the query changes. refresh keeps data in
 * step with favorite changes made elsewhere, while onResume and setUserVisibleHint only tell the
 * current adapter to redraw. Deleting a row also edits Activity_Main.ls_favorite and saves that
 * list, so the shared list and storage match the screen.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.americanenglishconversation.Activity_Conversation_Detail;
import com.app.americanenglishconversation.Activity_Main;
import com.app.americanenglishconversation.R;
import com.app.americanenglishconversation.appInfo;

import java.util.ArrayList;

public class fragment_conversation_favorite extends Fragment implements fragment_category_interface {
	public ListView lstList;
	public ArrayList<conversation> data = new ArrayList<conversation>();
	/**
	 * Current search text; empty means the list is unfiltered.
	 */
	private String sSearch = "" ;
	private String Category ;
	private Context context ;

	/** Only for the system, which recreates fragments; Activity_Conversation drops such pages. */
	public fragment_conversation_favorite() {
	}

	/**
	 * A blank (after trim) category keeps the caller's list itself, so edits to data reach the
	 * caller. Any other category copies only rows whose trimmed Category equals it ignoring case:
	 * cate "travel" keeps a row with Category " Travel ", since trimming gives "Travel".
	 */
	public fragment_conversation_favorite(Context context,ArrayList<conversation> data,String cate) {
		this.context = context ;
		this.Category = cate ;
		
		if(this.Category.trim().equalsIgnoreCase("")== true){
			this.data = data ;
		}else{
			for(conversation _cate : data){
				if(_cate.Category.trim().equalsIgnoreCase(this.Category)== true){
					this.data.add(_cate) ;
				}
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// get view
		View view = inflater.inflate(R.layout.fragment_conversation_list, container, false);
		
		// get all control
		lstList = view.findViewById(R.id.lstList);
				
		lstList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// The tap is recorded first. The detail intent, carrying the tapped row under the
				// "Conversation" key, is then handed to advService.showInterstitialAds rather than
				// started here.
				advService.saveAdvAction(context) ;
				conversation m = (conversation)lstList.getItemAtPosition(position);
				Intent intent = new Intent(context, Activity_Conversation_Detail.class);
				intent.putExtra("Conversation", m);
				advService.showInterstitialAds(context,intent) ;
			}
		});
		
		load_data();
		
		return view ;
	}
	
	/**
	 * Replaces the adapter on each call; an exception thrown before setAdapter is swallowed and
	 * leaves the previous adapter showing.
	 */
	private void load_data(){
		try{
			CategoryAdapter adapter ;
			
			// A non-empty search gives the adapter a new filtered list, so edits through that
			// adapter do not reach this.data; the delete icon removes from both.
			if (this.sSearch.equalsIgnoreCase("")){
				adapter = new CategoryAdapter(context, com.app.americanenglishconversation.R.layout.fragment_conversation_rowitem, this.data);
			}else{
				adapter = new CategoryAdapter(context, com.app.americanenglishconversation.R.layout.fragment_conversation_rowitem, filterData(this.sSearch));
			}
			
			lstList.setAdapter(adapter);
		}catch(Exception ex){}
	}
	
	/**
	 * Linear scan matching on Conversation_id, used by refresh so a conversation already listed is
	 * not added twice.
	 */
	private boolean conversation_exists(conversation c){
		boolean b = false ;
		for(conversation _c : this.data){
			if(_c.Conversation_id == c.Conversation_id){
				b = true ;
				break ;
			}
		}
		return b ;
	}
	
	private class CategoryAdapter extends ArrayAdapter<conversation> {
		private ArrayList<conversation> items;
		
		public CategoryAdapter(Context context, int textViewResourceId, ArrayList<conversation> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.fragment_conversation_rowitem, null);
			}

			// final so the delete listener created below can reach this row's object.
			final conversation o = items.get(position);
			if (o != null) {
				TextView tt = v.findViewById(R.id.toptext);
				tt.setText(Html.fromHtml(o.Title));
					
				TextView bt = v.findViewById(R.id.bottomtext);
				// A blank fragment category means rows from every category, so the row's category
				// is shown in bold before the release text; otherwise only the release text is
				// shown.
				if(Category.trim().equalsIgnoreCase("") == true){
					bt.setText(Html.fromHtml("<b>" + o.Category +"</b> - released: " + o.Released));
				}else{
					bt.setText(Html.fromHtml("released: " + o.Released));
				}
				ImageView imv = v.findViewById(R.id.icon);
				imv.setImageResource(R.drawable.app_delete_f);
				
				// A new listener is set on each bind, replacing the one left on a recycled view.
				imv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Changes the shared conversation object itself, so other holders of it
						// see it as not favorite.
						o.Favorite = 0 ;
						CategoryAdapter adapter = (CategoryAdapter)lstList.getAdapter() ;
						// remove goes to the adapter's backing list, which is this.data only when
						// no search is active, so this.data loses the row too.
						adapter.remove(o) ;
						data.remove(o) ;
						adapter.notifyDataSetChanged() ;
						// The shared favorites list is changed before it is saved, so the stored
						// list no longer holds this row.
						Activity_Main.ls_favorite.removeItem(o) ;
						appInfo.saveConversationFavorite(context,appInfo.prefNames.MSAE_CONVERSATION_FAVORITE, Activity_Main.ls_favorite.list);
					}
				});
			}
			
			return v;
		}
	}
	
	/**
	 * A blank or whitespace-only query returns data itself, not a copy. Otherwise it keeps rows
	 * whose Title contains the query ignoring case, e.g. "rest" keeps "At the Restaurant".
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
	public void Search(String query){
		try{
			// Equality ignores case, so a change of case alone does not rebuild; filterData
			// ignores case, so the result would be the same.
			if(this.sSearch.equalsIgnoreCase(query)) return ;
			this.sSearch = query ;
			load_data() ;
		}catch(Exception ex){}
	}
	
	@Override
	public void refresh(Object con) {
		try{
			// Favorite other than 1 removes the first row with the same Conversation_id; Favorite
			// 1 appends the conversation unless one with that id is present. The adapter is not
			// told here; onResume or setUserVisibleHint redraws it.
			if(((conversation)con).Favorite != 1){
				for(int i = 0 ; i < this.data.size() ; i ++){
					if(this.data.get(i).Conversation_id == ((conversation)con).Conversation_id){
						this.data.remove(i) ;
						break ;
					}
				}
			}else{
				if(!conversation_exists(((conversation)con)))
					this.data.add(((conversation)con)) ;
			}
		}catch(Exception ex){}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		try{
			// Before onCreateView runs, lstList is null and the exception this raises is caught
			// and ignored.
			CategoryAdapter adapter = (CategoryAdapter)lstList.getAdapter() ;
			adapter.notifyDataSetChanged() ;
		}catch(Exception ex){}
	}

	@Override
	public void onResume() {
		try{
			CategoryAdapter adapter = (CategoryAdapter)lstList.getAdapter() ;
			adapter.notifyDataSetChanged() ;
		}catch(Exception ex){}
	    super.onResume();
	}

}
