/*
 * Shows recently opened conversations in an expandable list with every group opened, either all
 * categories or one. Each load reads Activity_Main.ls_rec.list through getData, builds an
 * ExpandableListAdapter_RecentConversation and expands all its groups. Tapping a child records the
 * action and passes a detail intent through advService. Search hands the query to the existing
 * adapter and rebuilds it in place. onResume and setUserVisibleHint reread the shared recents
 * list, so entries added since the last view appear.
 */
package com.app.Data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.app.americanenglishconversation.Activity_Conversation_Detail;
import com.app.americanenglishconversation.Activity_Main;
import com.app.americanenglishconversation.R;

import java.util.ArrayList;

public class fragment_conversation_recents extends Fragment implements fragment_category_interface {
	private ExpandableListAdapter_RecentConversation listAdapter;
	private ExpandableListView expListView;
	private String Category = null ;
	private Context context ;
	private String sSearch = "" ;
	
	/** Only for the system, which recreates fragments; Activity_Conversation drops such pages. */
	public fragment_conversation_recents() {
	}

	public fragment_conversation_recents(Context context,ArrayList<recent_cate> data,String Category) {
		super();
		this.context = context ;
		this.Category = Category ;
	}
	
	/**
	 * A blank Category returns originData itself. Otherwise it returns a new list of the entries
	 * whose conversation's trimmed Category equals the trimmed Category, ignoring case.
	 */
	private ArrayList<recent_cate> getData(ArrayList<recent_cate> originData){
		ArrayList<recent_cate> processData = new ArrayList<recent_cate>() ;
		
		 if(Category.trim().equalsIgnoreCase("") == false){
			 for(recent_cate _rec1 : originData){
				 if(_rec1.Conversation.Category.trim().equalsIgnoreCase(Category.trim())  == true){
					 processData.add(_rec1) ;
				 }
			 }
		 }else{
			 processData = originData ;
		 }
		 
		 return processData ;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_conversation_recents, container, false);
		
		// get all control
		expListView = view.findViewById(R.id.lvExp);
		
		expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				advService.saveAdvAction(context) ;
				// Reads the adapter from the clicked view rather than the field.
				ExpandableListAdapter_RecentConversation listAdapter = (ExpandableListAdapter_RecentConversation)parent.getExpandableListAdapter();
				recent_cate r = (recent_cate)listAdapter.getChild(groupPosition, childPosition) ;
				Intent intent = new Intent(context, Activity_Conversation_Detail.class);
				intent.putExtra("Conversation", r.Conversation);
				advService.showInterstitialAds(context,intent) ;
				
				// Returning false leaves the click not marked as consumed.
				return false ;
			}
		});

		loadListItem() ;
		
		return view ;
	}
	
	private void loadListItem(){
		try{
			listAdapter = new ExpandableListAdapter_RecentConversation(context, this.getData(Activity_Main.ls_rec.list));
			expListView.setAdapter(listAdapter);
			// Groups start collapsed after setAdapter, so each one is expanded.
			for (int i = 0; i < listAdapter.getGroupCount(); i++)
				expListView.expandGroup(i);
		}catch(Exception ex){}		
	}

	@Override
	public void refresh(Object con) {
		
	}

	@Override
	public void Search(String query){
		try{
			if(this.sSearch.equalsIgnoreCase(query)) return ;
			
			this.sSearch = query ;
			
			// The query is set on the adapter before madeData runs, and notifyDataSetChanged comes
			// last so the view redraws.
			listAdapter.sSearch = query ;
			
			listAdapter.madeData()  ;
			
			listAdapter.notifyDataSetChanged() ;
		}catch(Exception ex){}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		try{
			// Rereads the shared recents and rebuilds the adapter's rows, then expands every group
			// again, including any the rebuild added.
			listAdapter.listData = this.getData(Activity_Main.ls_rec.list) ;
			listAdapter.madeData()  ;
			listAdapter.notifyDataSetChanged() ;
			for (int i = 0; i < listAdapter.getGroupCount(); i++)
				expListView.expandGroup(i);
		}catch(Exception ex){}
	}

	@Override
	public void onResume() {
		try{
			// Same reload as setUserVisibleHint, done before super.onResume.
			listAdapter.listData = this.getData(Activity_Main.ls_rec.list) ;
			listAdapter.madeData()  ;
			listAdapter.notifyDataSetChanged() ;
			for (int i = 0; i < listAdapter.getGroupCount(); i++)
				expListView.expandGroup(i);
		}catch(Exception ex){}
	    super.onResume();
	}
	
}
