/*
 * Shows conversations for one category when the launching Intent carries a "Category" extra, or
 * the list from appInfo.db.getConversation_TOP(0) when it does not. The conversations are spread
 * over three ViewPager tabs: Recents, All and Favorite. Text typed in the search box goes to every
 * page through fragment_category_interface.Search, and the current text is sent again to a page
 * when it becomes selected. In category mode, a popup menu adds the category to
 * Activity_Main.topic_Favorite or removes it, and can reset that list to defaults; every change is
 * saved through appInfo. The pager sits in a static field so Activity_Conversation_Detail can
 * reach the pages and refresh them.
 */
package com.app.americanenglishconversation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.app.Data.ListPopupWindowAdapter;
import com.app.Data.MenuItem;
import com.app.Data.ViewPagerAdapter;
import com.app.Data.advService;
import com.app.Data.category;
import com.app.Data.conversation;
import com.app.Data.favorite_category_DataList;
import com.app.Data.fragment_category_interface;
import com.app.Data.fragment_conversation_favorite;
import com.app.Data.fragment_conversation_list;
import com.app.Data.fragment_conversation_recents;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class Activity_Conversation extends AppCompatActivity{
    /**
     * Conversations for the "All" tab, taken from the category in category mode or from the top
     * list otherwise.
     */
    private ArrayList<conversation> lsConversation;
    private List<MenuItem> itemList;
    private ImageButton imgb_more;
    private ImageButton imgb_search;
    private EditText txtSearch;
    private category mCategory;
    /**
     * True only when a category came with the Intent; it is passed to fragment_conversation_list.
     */
    private boolean byCategory=false;
    /**
     * Mirrors whether mCategory is in Activity_Main.topic_Favorite. It picks the label of the
     * popup's second entry and which way that entry toggles.
     */
    private boolean Favorite=false;
    private TabLayout tabLayout;
    /**
     * Static so Activity_Conversation_Detail can get the adapter and call refresh on each page;
     * every onCreate reassigns it, so it points at the pager of the latest instance.
     */
    public static ViewPager viewPager;
    /**
     * r_home holds the title bar and r_search holds the search bar; Search_Click and the back
     * button switch which of the two is visible.
     */
    private RelativeLayout r_home;
    private RelativeLayout r_search;

    private AdView mAdView;
    private RelativeLayout adContainer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        appInfo.connectData(this);
        txtSearch=findViewById(R.id.txtSearch);
        imgb_search=findViewById(R.id.imgb_search);
        imgb_more=findViewById(R.id.imgb_more);
        r_home=findViewById(R.id.r_home);
        r_search=findViewById(R.id.r_search);

        TextView txtTitle=findViewById(R.id.txtTitle);
        // A missing extra gives null here, which selects the all-topics mode below.
        mCategory=(category) getIntent().getSerializableExtra("Category");
        if(mCategory!=null){
            byCategory=true;
            txtTitle.setText(mCategory.CategoryName);
            // In category mode the search button is hidden and the menu button takes its place;
            // search is still reached through the menu's first entry.
            imgb_search.setVisibility(View.GONE);
            imgb_more.setVisibility(View.VISIBLE);
            lsConversation=appInfo.db.getConversation_byCategory(mCategory.Category);

            //check whether the topic is on the start screen
            Favorite=Activity_Main.topic_Favorite.exists(mCategory);

        }else{
            byCategory=false;
            txtTitle.setText("Conversation in all topics");
            imgb_search.setVisibility(View.VISIBLE);
            imgb_more.setVisibility(View.GONE);
            // No category: the top list is shown, and the search button replaces the menu button.
            lsConversation=appInfo.db.getConversation_TOP(0);
        }
        // The listener is set in both modes, but the button is visible only in category mode.
        imgb_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advService.saveAdvAction(getApplicationContext());
                showListPopupWindow(v);
            }
        });
        imgb_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advService.saveAdvAction(getApplicationContext());
                Search_Click();
            }
        });
        ImageButton  imgb_back=findViewById(R.id.imgb_back);
        imgb_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advService.saveAdvAction(getApplicationContext());
                r_home.setVisibility(View.VISIBLE);
                r_search.setVisibility(View.GONE);
                // Clearing the text runs afterTextChanged, which sends an empty query to every
                // page and so drops their filters.
                clearSearch();
            }
        });
        ImageButton  imgb_delete=findViewById(R.id.imgb_delete);
        imgb_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advService.saveAdvAction(getApplicationContext());
                clearSearch();
            }
        });
        viewPager=findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager, because the tabs are created from its
        // page titles.
        setupViewPager(viewPager);
        tabLayout=findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        TabLayout.Tab takeatab;
        //choose the tab requested by the caller, if any
            if(mCategory!=null){
                // Index 1 is the "All" page in the order set up in setupViewPager.
                takeatab=tabLayout.getTabAt(1);
            }else{
                takeatab=tabLayout.getTabAt(1);
                try {
                    // getIntExtra returns 0 when "tabSelect" is absent, so without that extra the
                    // Recents tab is chosen; the preset index 1 is kept only if this lookup
                    // throws.
                    takeatab=tabLayout.getTabAt(getIntent().getIntExtra("tabSelect",0));
                }catch (Exception ex){}
            }
            takeatab.select();

        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // On each edit, all three pages get the trimmed text as their query; for example,
                // "  hello " is sent as "hello".
                ViewPagerAdapter adapter=(ViewPagerAdapter)viewPager.getAdapter();
                for (int  i=0;i<adapter.getCount();i++){
                    fragment_category_interface fragment_category_listener=(fragment_category_interface) adapter.getItem(i);
                    fragment_category_listener.Search(editable.toString().trim());
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ViewPagerAdapter adapter=(ViewPagerAdapter)viewPager.getAdapter();
                // getCurrentItem equals the selected position at this point, so only the newly
                // shown page gets the current query again.
                fragment_category_interface fragment_category_listener=(fragment_category_interface)adapter.getItem(viewPager.getCurrentItem());
                fragment_category_listener.Search(txtSearch.getText().toString().trim());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        //ads
        showFooterAds();
    }
    /**
     * Builds a three-entry menu under the tapped button each time it opens. The action is chosen
     * by the entry's position, not its id, because the first and third entries both carry id 0.
     */
    private void showListPopupWindow(final View anchor) {
        final ListPopupWindow popupWindow = new ListPopupWindow(this);
        List<MenuItem> itemList;
        itemList = new ArrayList<>();
        itemList.add(new MenuItem(0, "Lookup Conversation", "", R.drawable.search));
        // The second entry's label follows the current Favorite flag, so it offers the opposite of
        // the present state.
        if(Favorite==false){
            itemList.add(new MenuItem(1, "Add to start screen.", "", R.drawable.app_shortcut));
        }else{
            itemList.add(new MenuItem(1, "Remove from start screen.", "", R.drawable.app_shortcut));
        }
        itemList.add(new MenuItem(0, "Reset list of topics in start screen", "", R.drawable.app_reset));
        ListPopupWindowAdapter adapter = new ListPopupWindowAdapter(this, itemList);
        popupWindow.setAnchorView(anchor);
        // The width is in pixels, so the popup keeps the same pixel width on every screen density.
        popupWindow.setWidth(500);
        popupWindow.setAdapter(adapter);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                advService.saveAdvAction(getApplicationContext());
                if (position == 0) {
                    Search_Click();
                } else if (position == 1) {
                    // The label change affects only this popup instance; the next time the menu
                    // opens, the label comes from Favorite again.
                    MenuItem pItem = (MenuItem) adapterView.getAdapter().getItem(position);
                    String notice = "";
                    // The membership in topic_Favorite and the Favorite flag are flipped together,
                    // so the next menu offers the reverse action.
                    if(Favorite==true){
                        Activity_Main.topic_Favorite.removeItem(mCategory);
                        pItem.text = "Add to start screen.";
                        Favorite=false;
                        notice="This topic had remove from start screen";
                    }else{
                        Activity_Main.topic_Favorite.addItem(mCategory);
                        pItem.text = "Remove from start screen.";
                        Favorite=true;
                        notice="This topic had add to start screen";
                    }
                    // The whole list is saved after either branch so the start screen reads the
                    // new set.
                    appInfo.saveTopic_Favorite(Activity_Conversation.this, Activity_Main.topic_Favorite.list);
                    Toast.makeText(getApplicationContext(), notice, Toast.LENGTH_LONG).show();
                }else if(position == 2){
                    AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Conversation.this);
                    builder.setTitle("Confirm");
                    builder.setMessage("Are you sure to reset list of topic in start screen to default?");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {
                            // The YES handler connects data again, builds a new topic_Favorite
                            // from appInfo.getDefaultTopics over all categories, and saves it.
                            appInfo.connectData(Activity_Conversation.this);
                            ArrayList<category> ListCate = appInfo.db.getCategory_All();
                            Activity_Main.topic_Favorite = new favorite_category_DataList(appInfo.getDefaultTopics(ListCate));
                            appInfo.saveTopic_Favorite(Activity_Conversation.this, Activity_Main.topic_Favorite.list);
                            dialog.dismiss();}
                            });

                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();}});

                    AlertDialog alert = builder.create();
                    alert.show();

                }
                // The popup closes after any entry is chosen; the confirmation dialog is a
                // separate window and stays open.
                popupWindow.dismiss();
            }
        });
        popupWindow.show();
    }
    /**
     * Hides the title bar, shows the search bar, focuses the box and asks for the soft keyboard.
     * SHOW_IMPLICIT is only a request, which the system may decline.
     */
    private void Search_Click(){
        r_home.setVisibility(View.GONE);
        r_search.setVisibility(View.VISIBLE);
        EditText editText = findViewById(R.id.txtSearch);
        editText.requestFocus();
        InputMethodManager imgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
    private void clearSearch(){
        EditText editText = findViewById(R.id.txtSearch);
        // Setting the text runs the search watcher, so all pages are filtered again with an empty
        // query.
        editText.setText("");
    }
    public void returnMain_Click(View view){
        Intent i= new Intent(this,Activity_Main.class);
        startActivity(i);
    }
    /**
     * The order of the pages fixes the tab indices used in onCreate: 0 is Recents, 1 is All and 2
     * is Favorite. Recents and Favorite read the shared lists in Activity_Main and get the
     * category id, or an empty string when there is no category.
     */
    private void setupViewPager(ViewPager viewPager) {
        // Pages that the system restored after a rotation or restart are dropped, so the tabs show
        // the pages made here, which search and refresh reach through the adapter.
        FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
        for (Fragment page : getSupportFragmentManager().getFragments())
            restored.remove(page);
        restored.commitNow();
        // The adapter is created only after the restored pages are removed, so it holds the only
        // pages attached to this pager.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        //add fragment recent
        adapter.addFragment(new fragment_conversation_recents(Activity_Conversation.this, Activity_Main.ls_rec.list,mCategory!=null?mCategory.Category:""), "Recents");
        adapter.addFragment(new fragment_conversation_list(Activity_Conversation.this, lsConversation,byCategory), "All");
        //add fragment favorite
        adapter.addFragment(new fragment_conversation_favorite(Activity_Conversation.this, Activity_Main.ls_favorite.list,mCategory!=null?mCategory.Category:""), "Favorite");
        viewPager.setAdapter(adapter);
    }
    private void showFooterAds(){
        try {
            adContainer=findViewById(R.id.adMobView);
            // The banner is built the same way as on the category screen: the container is shown,
            // and the listener hides it if loading fails.
            mAdView = new AdView(this);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adContainer.setVisibility(View.VISIBLE);
                }
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    adContainer.setVisibility(View.GONE);
                }
            });
            adContainer.setVisibility(View.VISIBLE);
            mAdView.setAdSize(AdSize.BANNER);
            // When AdTest is set, the test unit id from advService is used; otherwise the
            // BANNER_AD_UNIT_ID resource is used.
            if(advService.AdTest==true){
                mAdView.setAdUnitId(advService.AdUnitId_Test_Banner);
            }else {
                mAdView.setAdUnitId(getResources().getString(R.string.BANNER_AD_UNIT_ID));
            }
            adContainer.addView(mAdView);
            AdRequest  adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }catch (Exception ex){
            adContainer.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onBackPressed()
    {
        // Opens Activity_Main, then lets the default back handling finish this activity.
        Intent i= new Intent(this,Activity_Main.class);
        startActivity(i);
        super.onBackPressed();
    }
    @Override
    public void onResume() {
        super.onResume();
        // mAdView is null until showFooterAds assigns it, so each lifecycle method checks it
        // first.
        if (mAdView != null) {
            mAdView.resume();
        }
    }
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
