/*
 * Lists the categories from appInfo.db.getCategory_All in a ListView. A tap puts the tapped
 * category into an Intent for Activity_Conversation, and that Intent goes to
 * advService.showInterstitialAds instead of being started here. A banner AdView is built in code,
 * placed in the adMobView container, and paused, resumed and destroyed along with the activity.
 * onCreate must call appInfo.connectData before reading categories, and must fill lsTopic before
 * loadListData builds the adapter from it.
 */
package com.app.americanenglishconversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.app.Data.CategoryAdapter;
import com.app.Data.advService;
import com.app.Data.category;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;

public class Activity_Category extends AppCompatActivity {
    /**
     * Category rows for the list, read once in onCreate and handed to CategoryAdapter as its
     * backing list.
     */
    private ArrayList<category> lsTopic;

    private AdView mAdView;
    private RelativeLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        appInfo.connectData(this);
        lsTopic=appInfo.db.getCategory_All();
        loadListData();
        showFooterAds();
    }
    private void loadListData() {
        try{
            ListView listView= findViewById(R.id.lstList);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    advService.saveAdvAction(getApplicationContext());
                    // The item comes from the adapter over lsTopic, so it is one of those category
                    // objects; it is sent under the "Category" key, which Activity_Conversation
                    // reads back with getSerializableExtra.
                    category pCategory= (category) parent.getItemAtPosition(position);
                    Intent i= new Intent(Activity_Category.this,Activity_Conversation.class);
                    i.putExtra("Category", pCategory) ;
                    advService.showInterstitialAds(Activity_Category.this,i);
                }
            });
            // The row layout category_rowitem is passed in, so the adapter inflates that layout
            // for each category in lsTopic.
            CategoryAdapter pCategoryAdapter=new CategoryAdapter(Activity_Category.this,R.layout.category_rowitem,lsTopic);
            listView.setAdapter(pCategoryAdapter);
        }catch (Exception ex){
        }
    }
    private void showFooterAds(){
        try {
            adContainer=findViewById(R.id.adMobView);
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
            // The container is shown before the request is made; the listener hides it again only
            // if loading fails.
            adContainer.setVisibility(View.VISIBLE);
            mAdView.setAdSize(AdSize.BANNER);
            // When AdTest is set, the test unit id from advService is used; otherwise the id comes
            // from the BANNER_AD_UNIT_ID string resource.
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
    public void returnMain_Click(View view){
        Intent i= new Intent(this,Activity_Main.class);
        startActivity(i);
    }
    @Override
    public void onResume() {
        super.onResume();
        // mAdView is null until showFooterAds assigns it, so each lifecycle method checks before
        // forwarding the call.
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
