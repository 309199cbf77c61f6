/*
 * Entry screen that prepares shared state for the other screens. onCreate loads the recent reads,
 * favourite conversations and start-screen topics into static fields the other screens use. Each
 * tap counts an action for advService and hands the next screen's intent to it, so an interstitial
 * may come first. onResume rebuilds the topic list and the download size each time the screen
 * returns. The banner follows the activity's pause, resume and destroy.
 */
package com.app.americanenglishconversation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.Data.CategoryAdapter;
import com.app.Data.advService;
import com.app.Data.category;
import com.app.Data.favorite_category_DataList;
import com.app.Data.favorite_conversation_DataList;
import com.app.Data.recent_cate_DataList;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.io.File;
import java.util.ArrayList;

/**
 * The start screen: the start-screen topics, the ways into the categories and the conversation
 * lists, the streaming setting and the downloaded audio. It loads the saved lists that every other
 * screen reads.
 */
public class Activity_Main extends AppCompatActivity {
    /**
     * Static so the screens opened from here reach the same list objects. onCreate replaces them
     * each time it runs, including after a rotation.
     */
    public static recent_cate_DataList ls_rec;
    public static favorite_conversation_DataList ls_favorite;
    public static favorite_category_DataList topic_Favorite;

    private ListView lstTopics;
    private TextView txtCacheSize;
    private File cacheFolder;

    private AdView mAdView;
    private RelativeLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appInfo.connectData(this);
        appInfo.readConfig(this);
        ls_rec = new recent_cate_DataList(appInfo.readRecentCategory(this, appInfo.prefNames.MSAE_CONVERSATION_RECENT));
        ls_favorite = new favorite_conversation_DataList(appInfo.readConversationFavorite(this, appInfo.prefNames.MSAE_CONVERSATION_FAVORITE));
        ArrayList<category> topics = appInfo.readTopic_Favorite(this);
        // Defaults are drawn from every category only when no saved topics come back (null). An
        // empty saved list is kept as it is.
        if (topics == null)
            topics = appInfo.getDefaultTopics(appInfo.db.getCategory_All());
        topic_Favorite = new favorite_category_DataList(topics);

        // mkdirs creates the folder and any missing parents, and does nothing when it already
        // exists.
        cacheFolder = new File(Environment.getExternalStorageDirectory().toString() + "/" + appInfo.EXTERNAL_PATH);
        cacheFolder.mkdirs();

        lstTopics = findViewById(R.id.lstTopics);
        lstTopics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The action is counted before showInterstitialAds reads the counter, so this tap
                // can be the one that reaches the threshold.
                advService.saveAdvAction(getApplicationContext());
                Intent i = new Intent(Activity_Main.this, Activity_Conversation.class);
                // The tapped category travels as a Serializable extra, so the next screen receives
                // a copy. That is why keyed_DataList matches items by key.
                i.putExtra("Category", (category) parent.getItemAtPosition(position));
                advService.showInterstitialAds(Activity_Main.this, i);
            }
        });
        findViewById(R.id.btnCategories).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advService.saveAdvAction(getApplicationContext());
                advService.showInterstitialAds(Activity_Main.this, new Intent(Activity_Main.this, Activity_Category.class));
            }
        });
        // The index in this array is the tab to open: 0 Recents, 1 All, 2 Favorite.
        int[] tabButtons = {R.id.btnRecents, R.id.btnAll, R.id.btnFavorite};
        for (int tab = 0; tab < tabButtons.length; tab++) {
            // Copied to a final local so each listener keeps its own tab index.
            final int tabSelect = tab;
            findViewById(tabButtons[tab]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    advService.saveAdvAction(getApplicationContext());
                    Intent i = new Intent(Activity_Main.this, Activity_Conversation.class);
                    i.putExtra("tabSelect", tabSelect);
                    advService.showInterstitialAds(Activity_Main.this, i);
                }
            });
        }

        Switch swStreaming = findViewById(R.id.swStreaming);
        swStreaming.setChecked(appInfo.USING_STREAMING_AUDIO);
        swStreaming.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Set on the shared static field that the other screens read, then handed to
                // saveConfig.
                appInfo.USING_STREAMING_AUDIO = isChecked;
                appInfo.saveConfig(Activity_Main.this);
            }
        });
        txtCacheSize = findViewById(R.id.txtCacheSize);
        findViewById(R.id.btnClearCache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is refreshed right after deleting, so it shows the new total.
                appInfo.deleteCache();
                showCacheSize();
            }
        });
        showFooterAds();
    }

    private void showCacheSize() {
        // Called on create, after a clear, and on every resume, so audio downloaded on another
        // screen is counted when the user returns here.
        txtCacheSize.setText("Downloaded audio: " + appInfo.humanReadableByteCount(appInfo.dirSize(cacheFolder), true));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The topics may have changed in Activity_Conversation, and the cache by a download.
        lstTopics.setAdapter(new CategoryAdapter(this, R.layout.category_rowitem, topic_Favorite.list));
        showCacheSize();
        // Null only when showFooterAds failed before it created the view.
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    private void showFooterAds(){
        try {
            adContainer=findViewById(R.id.adMobView);
            mAdView = new AdView(this);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The container stays visible only once a banner has loaded.
                    adContainer.setVisibility(View.VISIBLE);
                }
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    // A failed load hides the container, so an empty banner leaves no gap. The
                    // test expects GONE after launch.
                    adContainer.setVisibility(View.GONE);
                }
            });
            // Kept visible while the first load is pending. The listener then keeps or hides it.
            adContainer.setVisibility(View.VISIBLE);
            mAdView.setAdSize(AdSize.BANNER);
            // AdTest switches to the test banner unit; otherwise the unit id comes from string
            // resources.
            if(advService.AdTest==true){
                mAdView.setAdUnitId(advService.AdUnitId_Test_Banner);
            }else {
                mAdView.setAdUnitId(getResources().getString(R.string.BANNER_AD_UNIT_ID));
            }
            adContainer.addView(mAdView);
            AdRequest  adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }catch (Exception ex){
            // On any error while building the banner, the container is left visible.
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        // The ad is paused here, and destroyed in onDestroy, before the matching super call, so it
        // stops before the activity does.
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
