/*
 * Robolectric tests that drive the app from its launcher with taps, then check the screens that
 * open and the lists saved in preferences. Many start by saving favourites and reads through
 * appInfo so Activity_Main loads them on launch. Each started intent is followed into the next
 * screen with the AppTest helpers, and rows are counted per tab. The expected numbers come from
 * the shipped data and the default start-screen topics: six categories, fourteen conversations in
 * all, and four default topics.
 */
package com.app.americanenglishconversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.Data.ViewPagerAdapter;
import com.app.Data.advService;
import com.app.Data.category;
import com.app.Data.conversation;
import com.app.Data.fragment_category_interface;
import com.app.Data.recent_cate;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Categories and the conversation lists: tabs, search, start-screen topics, Favorite, ads. */
public class ConversationListTest extends AppTest {
    /** Saves two favourites and two reads, of two categories, before the app starts. */
    private void saveFavoritesAndRecents() {
        // Ids 1 and 4 belong to two different categories. Each also becomes a read, so Recents and
        // Favorite both start with two rows when no category is chosen.
        ArrayList<conversation> favorites = new ArrayList<>();
        ArrayList<recent_cate> recents = new ArrayList<>();
        favorites.add(conversation(1, "As It Is", "Checking In at a Hotel"));
        favorites.add(conversation(4, "Science & Technology", "A New Phone"));
        for (conversation c : favorites)
            recents.add(new recent_cate(c));
        // Saved before launch because Activity_Main reads these lists in onCreate.
        appInfo.saveConversationFavorite(context, appInfo.prefNames.MSAE_CONVERSATION_FAVORITE, favorites);
        appInfo.saveRecentCategory(context, appInfo.prefNames.MSAE_CONVERSATION_RECENT, recents);
    }

    private Activity_Conversation openCategory(String name) {
        Activity_Main main = launch();
        click(main, R.id.btnCategories);
        Activity_Category categories = follow(main, Activity_Category.class);
        ListView list = categories.findViewById(R.id.lstList);
        // Taps the row whose display name matches. If none matches, no screen starts and follow
        // fails with "no screen was opened".
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((category) list.getAdapter().getItem(i)).CategoryName.equals(name))
                list.performItemClick(null, i, i);
        idle();
        return follow(categories, Activity_Conversation.class);
    }

    private List<String> savedTopics() {
        List<String> names = new ArrayList<>();
        // The saved list keeps its order, so tests can compare both the keys and their sequence.
        for (category c : appInfo.readTopic_Favorite(context))
            names.add(c.Category);
        return names;
    }

    private static void chooseFromMenu(Activity_Conversation screen, int item) {
        click(screen, R.id.imgb_more);
        // Picks a row of the popup that imgb_more opens. In these tests, 1 adds the shown topic to
        // the start screen or removes it, and 2 resets the topics after a confirmation.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(item);
        idle();
    }

    @Test
    public void categoriesListEveryCategoryAndATapOpensItsConversations() {
        Activity_Main main = launch();
        click(main, R.id.btnCategories);
        // The shipped data has six categories.
        assertEquals(6, ((ListView) follow(main, Activity_Category.class).findViewById(R.id.lstList)).getAdapter().getCount());

        Activity_Conversation screen = openCategory("Ask a Teacher");
        assertEquals("Ask a Teacher", ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString());
        // A screen opened for one category lands on tab 1, All.
        assertEquals(1, Activity_Conversation.viewPager.getCurrentItem());
        // "Ask a Teacher" has two conversations in the shipped data.
        assertEquals(2, shownOnTab(1));
    }

    @Test
    public void aCategorysTabsAreFilteredToIt() {
        saveFavoritesAndRecents();
        Activity_Main main = launch();
        ((ListView) main.findViewById(R.id.lstTopics)).performItemClick(null, 0, 0);
        follow(main, Activity_Conversation.class);
        assertEquals("All", Activity_Conversation.viewPager.getAdapter().getPageTitle(1));
        assertEquals(1, Activity_Conversation.viewPager.getCurrentItem());
        assertEquals(1, shownOnTab(0));
        assertEquals(3, shownOnTab(1));
        assertEquals(1, shownOnTab(2));
    }

    @Test
    public void allTopicsOpenOnTheNamedTab() {
        saveFavoritesAndRecents();
        Activity_Main main = launch();
        click(main, R.id.btnFavorite);
        ActivityController<Activity_Conversation> screen = followTurnable(main, Activity_Conversation.class);
        assertEquals(2, Activity_Conversation.viewPager.getCurrentItem());
        // With no category chosen, All shows all fourteen conversations.
        assertEquals(14, shownOnTab(1));
        assertEquals(2, shownOnTab(2));

        // A rotation recreates the screen from saved state. The chosen tab and every count must
        // survive it.
        turn(screen);
        assertEquals(2, Activity_Conversation.viewPager.getCurrentItem());
        assertEquals(14, shownOnTab(1));
        assertEquals(2, shownOnTab(2));
    }

    @Test
    public void searchFiltersEveryTabAndClearAndBackRestoreThem() {
        saveFavoritesAndRecents();
        Activity_Main main = launch();
        click(main, R.id.btnAll);
        Activity_Conversation screen = follow(main, Activity_Conversation.class);
        click(screen, R.id.imgb_search);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.r_search).getVisibility());
        EditText search = screen.findViewById(R.id.txtSearch);
        // Both ways out of a search, clear and back, run through the same steps. Each must empty
        // the box and bring back the full counts of 2, 14 and 2.
        for (int button : new int[]{R.id.imgb_delete, R.id.imgb_back}) {
            search.setText(" HOTEL ");
            idle();
            // " HOTEL " matches only "Checking In at a Hotel" once case and outer spaces are
            // ignored, so each tab shows one row.
            for (int tab = 0; tab < 3; tab++)
                assertEquals(1, shownOnTab(tab));
            click(screen, button);
            assertEquals("", search.getText().toString());
            assertEquals(2, shownOnTab(0));
            assertEquals(14, shownOnTab(1));
            assertEquals(2, shownOnTab(2));
        }
        // The last button pressed was back, which also closes the search bar and shows the home
        // bar again.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.r_home).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.r_search).getVisibility());
    }

    @Test
    public void menuAddsRemovesAndResetsStartScreenTopics() {
        Activity_Conversation screen = openCategory("Arts & Culture");
        chooseFromMenu(screen, 1);
        // The toast text is matched word for word.
        assertEquals("This topic had add to start screen", ShadowToast.getTextOfLatestToast());
        assertTrue(savedTopics().contains("Arts & Culture"));
        click(screen, R.id.btnHome);
        // The start screen now lists the four default topics plus the one just added.
        assertEquals(5, ((ListView) follow(screen, Activity_Main.class).findViewById(R.id.lstTopics)).getAdapter().getCount());

        screen = openCategory("As It Is");
        // "As It Is" is already a topic, so the same menu item removes it this time.
        chooseFromMenu(screen, 1);
        assertEquals(List.of("Science & Technology", "Everyday Grammar", "Ask a Teacher", "Arts & Culture"), savedTopics());

        // Item 2 asks for confirmation, then restores the default topics in their default order
        // and drops "Arts & Culture".
        chooseFromMenu(screen, 2);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("As It Is", "Science & Technology", "Everyday Grammar", "Ask a Teacher"), savedTopics());
        // Back starts the start screen, whose list shows the reset topics with "As It Is" first.
        screen.onBackPressed();
        ListView topics = follow(screen, Activity_Main.class).findViewById(R.id.lstTopics);
        assertEquals("As It Is", ((category) topics.getAdapter().getItem(0)).Category);
    }

    private static void deleteFirstFavorite() {
        ListView favorites = page(2).findViewById(R.id.lstList);
        // Renders row 0 directly and taps its icon, which deletes that favourite on the Favorite
        // tab.
        favorites.getAdapter().getView(0, null, favorites).findViewById(R.id.icon).performClick();
    }

    @Test
    public void deleteIconOnAFavoriteRowRemovesIt() {
        saveFavoritesAndRecents();
        Activity_Main main = launch();
        click(main, R.id.btnFavorite);
        follow(main, Activity_Conversation.class);
        deleteFirstFavorite();
        assertEquals(1, shownOnTab(2));
        // Only conversation 4 is left in the saved favourites, so the delete is stored and not
        // just hidden.
        assertEquals(4, appInfo.readConversationFavorite(context, appInfo.prefNames.MSAE_CONVERSATION_FAVORITE).get(0).Conversation_id);

        // A category's Favorite tab keeps its own list: a row deleted during a search stays gone.
        main = launch();
        ((ListView) main.findViewById(R.id.lstTopics)).performItemClick(null, 1, 1);
        // Opens the second start-screen topic. Its Favorite tab then holds only that category's
        // favourites.
        follow(main, Activity_Conversation.class);
        // Reaches the tab's fragment through the adapter so Search can be driven directly, without
        // the search bar.
        fragment_category_interface favorites = (fragment_category_interface) ((ViewPagerAdapter) Activity_Conversation.viewPager.getAdapter()).getItem(2);
        // "phone" leaves only "A New Phone" showing, so row 0 is that favourite.
        favorites.Search("phone");
        deleteFirstFavorite();
        // Clearing the search must not bring the deleted row back. With conversation 1 deleted
        // earlier, this category has no favourites left.
        favorites.Search("");
        assertEquals(0, shownOnTab(2));
    }

    @Test
    public void backToStartButtonsOpenTheStartScreen() {
        Activity_Main main = launch();
        click(main, R.id.btnCategories);
        Activity_Category categories = follow(main, Activity_Category.class);
        click(categories, R.id.btnHome);
        main = follow(categories, Activity_Main.class);
        click(main, R.id.btnRecents);
        Activity_Conversation screen = follow(main, Activity_Conversation.class);
        click(screen, R.id.btnHome);
        follow(screen, Activity_Main.class);
    }

    @Test
    public void adServiceOpensTheIntentExactlyOnceAndTheEmptyBannerHides() {
        Activity_Main main = launch();
        RelativeLayout footer = main.findViewById(R.id.adMobView);
        // One child, the AdView that showFooterAds adds.
        assertEquals(1, footer.getChildCount());
        // The assertion expects the failed-load callback to have hidden the container.
        assertEquals(View.GONE, footer.getVisibility());

        Intent intent = new Intent(main, Activity_Category.class);
        // Twelve actions pass the threshold of ten.
        for (int action = 0; action < 12; action++)
            advService.saveAdvAction(main);
        // No interstitial is cached here, so the intent starts directly. Either way, it must start
        // only once.
        advService.showInterstitialAds(main, intent);
        assertEquals(intent, shadowOf(main).getNextStartedActivity());
        // A second lookup returning null shows the intent was started only once.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
