/*
 * Shows one conversation passed as the "Conversation" extra: its title, its HTML content looked up
 * by id through appInfo.db, a favorite toggle and a play button. The play button puts a
 * fragment_media into the v_Media container. Opening the screen adds the conversation to
 * Activity_Main.ls_rec and saves that list. Toggling the favorite updates and saves
 * Activity_Main.ls_favorite, then asks each page of Activity_Conversation's static pager to
 * refresh this conversation.
 */
package com.app.americanenglishconversation;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.Data.ViewPagerAdapter;
import com.app.Data.advService;
import com.app.Data.conversation;
import com.app.Data.conversation_detail;
import com.app.Data.fragment_category_interface;
import com.app.Data.fragment_media;
import com.app.Data.recent_cate;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class Activity_Conversation_Detail extends AppCompatActivity{
    /**
     * The conversation from the Intent; its Conversation_id keys the detail lookup, and its
     * Favorite field is set to 1 or 0 by the toggle.
     */
    private conversation pConvesation;
    private conversation_detail pConversation_detail;
    private String url_audio;

    /**
     * Starts from membership in ls_favorite and picks both the icon and the direction of the next
     * toggle.
     */
    private boolean Favorite=false;
    private ImageButton imgb_favorite;

    private AdView mAdView;
    private RelativeLayout adContainer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_detail);
        appInfo.connectData(this);
        // The caller must supply this extra, because the next line reads its Conversation_id.
        pConvesation=(conversation) getIntent().getSerializableExtra("Conversation");
        pConversation_detail=appInfo.db.getConversation_Detail(pConvesation.Conversation_id);

        //save to recent
        recent_cate pRe=new recent_cate(pConvesation);
        Activity_Main.ls_rec.addItem(pRe);
        // The whole recent list is saved under the recent key each time this screen is created.
        appInfo.saveRecentCategory(this,appInfo.prefNames.MSAE_CONVERSATION_RECENT,Activity_Main.ls_rec.list);

        TextView txtTitle=findViewById(R.id.txtTitle);
        txtTitle.setText(pConvesation.Title);
        TextView v_Content=findViewById(R.id.textContent);
        // The content is HTML, and Html.fromHtml turns its tags into styled text for the TextView.
        v_Content.setText(Html.fromHtml(pConversation_detail.Content));

        Favorite=Activity_Main.ls_favorite.exists(pConvesation);
        imgb_favorite=findViewById(R.id.imgb_favorite);
        if(Favorite==true){
            imgb_favorite.setImageResource(R.drawable.favorite);
        }else{
            imgb_favorite.setImageResource(R.drawable.infavorite);
        }
        imgb_favorite.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(Favorite==false){
                    // The Favorite field is set before addItem, so the object handed to
                    // ls_favorite already carries 1.
                    pConvesation.Favorite=1;
                    Favorite=true;
                    imgb_favorite.setImageResource(R.drawable.favorite);
                    Activity_Main.ls_favorite.addItem(pConvesation);
                }else{
                    pConvesation.Favorite=0;
                    Favorite=false;
                    imgb_favorite.setImageResource(R.drawable.infavorite);
                    Activity_Main.ls_favorite.removeItem(pConvesation);
                }
                // The whole favorite list is saved after either branch.
                appInfo.saveConversationFavorite(Activity_Conversation_Detail.this,appInfo.prefNames.MSAE_CONVERSATION_FAVORITE,Activity_Main.ls_favorite.list);
                //refresh the conversation list fragments
                try {
                    // This reaches the pager of the last created Activity_Conversation. If that
                    // pager or its adapter is missing, the exception is caught and the toggle
                    // still stands without a refresh.
                    ViewPagerAdapter adapter=(ViewPagerAdapter)Activity_Conversation.viewPager.getAdapter();
                    for (int  i=0;i<adapter.getCount();i++){
                        fragment_category_interface fragment_category_listener=(fragment_category_interface) adapter.getItem(i);
                        // Each page gets the changed conversation through refresh.
                        fragment_category_listener.refresh(pConvesation);
                    }
                }catch (Exception ex){
                }
            }
        });
        ImageButton imgb_playconversation=findViewById(R.id.imgb_playconversation);
        imgb_playconversation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Url is read at click time from the detail loaded in onCreate.
                playMedia(pConversation_detail.Url);
            }
        });
        showFooterAds();
    }
    //Play
    private void playMedia(String url){
        fragment_media pfragment_media;
        pfragment_media=new fragment_media(this,url,true);
        FragmentManager pFragmentManager=getSupportFragmentManager();
        FragmentTransaction pFragmentTransaction= pFragmentManager.beginTransaction();
        pFragmentTransaction.replace(R.id.v_Media, pfragment_media, "fragment_media");
        pFragmentTransaction.commit();
    }
    /**
     * Click handler named in the layout; it runs the default back handling and so returns to the
     * previous screen.
     */
    public void BackPressed(View view){
        super.onBackPressed();
    }
    /**
     * Same banner setup as the list screens: the container is shown first and hidden if the ad
     * fails to load.
     */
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
            adContainer.setVisibility(View.VISIBLE);
            mAdView.setAdSize(AdSize.BANNER);
            // When AdTest is set, the test unit id is used; otherwise the id comes from the
            // BANNER_AD_UNIT_ID resource.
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
}
