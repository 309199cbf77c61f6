/*
 * Checks the data layer with no screen involved. The bundled database is opened and queried
 * directly. The favorite and recent lists are saved through appInfo, read back into new list
 * objects and probed, so each test exercises the round trip of a save followed by a read. The
 * later tests pin down how recent reads are ordered and trimmed, and how dates and numbered topic
 * text are shown.
 */
package com.app.americanenglishconversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.Data.category;
import com.app.Data.conversation;
import com.app.Data.conversation_detail;
import com.app.Data.dataProvider;
import com.app.Data.favorite_category_DataList;
import com.app.Data.favorite_conversation_DataList;
import com.app.Data.recent_cate;
import com.app.Data.recent_cate_DataList;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The database on its shipped data, and the saved lists. */
public class DataTest extends AppTest {
    /**
     * Reduces reads to their conversation ids, so an order can be compared with List.of in a
     * single assertion.
     */
    private static List<Integer> ids(List<recent_cate> reads) {
        List<Integer> ids = new ArrayList<>();
        for (recent_cate read : reads)
            ids.add(read.Conversation.Conversation_id);
        return ids;
    }

    @Test
    public void queriesReturnTheShippedData() {
        // Opens the shipped database before appInfo.db is used, since this test launches no
        // screen.
        appInfo.connectData(context);
        dataProvider db = appInfo.db;
        assertEquals(6, db.getCategory_All().size());
        ArrayList<conversation> grammar = db.getConversation_byCategory("Everyday Grammar");
        assertEquals(3, grammar.size());
        for (conversation c : grammar)
            assertEquals("Everyday Grammar", c.Category);
        // A count of zero returns every conversation, fourteen in the shipped data. A positive
        // count returns that many, newest first, as the following lines check.
        assertEquals(14, db.getConversation_TOP(0).size());
        ArrayList<conversation> newest = db.getConversation_TOP(2);
        assertEquals("Talking About Movies", newest.get(0).Title);
        assertEquals("Future Plans", newest.get(1).Title);
        assertEquals(2, newest.size());
        // Conversation 1 is the hotel one. Its audio url is checked only by suffix, so the host
        // part can differ.
        conversation_detail detail = db.getConversation_Detail(1);
        assertTrue(detail.Content.contains("Do you have a reservation?"));
        assertTrue(detail.Url.endsWith("/checking-in-at-a-hotel.mp3"));
    }

    @Test
    public void savedListsComeBackAsCopiesMatchedByKey() {
        // The lists read back hold new objects, yet exists still finds hotel and a second addItem
        // of it is ignored. Entries are therefore matched by their key, not by identity.
        conversation hotel = conversation(1, "As It Is", "Checking In at a Hotel");
        favorite_conversation_DataList favorites = new favorite_conversation_DataList(null);
        favorites.addItem(hotel);
        appInfo.saveConversationFavorite(context, appInfo.prefNames.MSAE_CONVERSATION_FAVORITE, favorites.list);
        favorites = new favorite_conversation_DataList(appInfo.readConversationFavorite(context, appInfo.prefNames.MSAE_CONVERSATION_FAVORITE));
        assertTrue(favorites.exists(hotel));
        favorites.addItem(hotel);
        assertEquals(1, favorites.list.size());
        favorites.removeItem(hotel);
        assertTrue(favorites.list.isEmpty());

        category grammar = new category();
        grammar.Category = "Everyday Grammar";
        favorite_category_DataList topics = new favorite_category_DataList(null);
        topics.addItem(grammar);
        appInfo.saveTopic_Favorite(context, topics.list);
        topics = new favorite_category_DataList(appInfo.readTopic_Favorite(context));
        assertTrue(topics.exists(grammar));
        topics.removeItem(grammar);
        assertFalse(topics.exists(grammar));

        recent_cate_DataList recents = new recent_cate_DataList(null);
        recents.addItem(new recent_cate(hotel));
        appInfo.saveRecentCategory(context, appInfo.prefNames.MSAE_CONVERSATION_RECENT, recents.list);
        recents = new recent_cate_DataList(appInfo.readRecentCategory(context, appInfo.prefNames.MSAE_CONVERSATION_RECENT));
        assertTrue(recents.exists(hotel));
        // A read made now is still named Today after its date has been saved and read back.
        assertEquals("Today", recents.list.get(0).getStringDate());
    }

    @Test
    public void recentTopSkipsRepeatsOnlyWhenAskedAndListKeepsSixty() {
        recent_cate_DataList recents = new recent_cate_DataList(null);
        for (int id : new int[]{1, 2, 1, 3})
            recents.addItem(new recent_cate(conversation(id, "As It Is", "t" + id)));
        // Reads of 1, 2, 1, 3 are stored in that order, and getTop walks them from the newest.
        // Without skipping it yields 3, 1, 2, 1. With skipping the older 1 is dropped, giving 3,
        // 1, 2. A limit of two stops at 3, 1.
        assertEquals(List.of(3, 1, 2, 1), ids(recents.getTop(4, false)));
        assertEquals(List.of(3, 1, 2), ids(recents.getTop(4, true)));
        assertEquals(List.of(3, 1), ids(recents.getTop(2, true)));

        // 67 more reads make 71 in all. The list keeps 60 by dropping from its front, which
        // removes the eleven oldest (1, 2, 1, 3 and 4 to 10), so its first entry is read 11.
        for (int id = 4; id <= 70; id++)
            recents.addItem(new recent_cate(conversation(id, "As It Is", "t" + id)));
        assertEquals(60, recents.list.size());
        assertEquals(11, recents.list.get(0).Conversation.Conversation_id);
    }

    @Test
    public void topTextDropsItsNumberAndKeepsTextWithoutOne() {
        // A leading number with its dot and space is removed, and text with no number comes back
        // unchanged.
        assertEquals("Greetings", appInfo.standardiseTopText("1. Greetings"));
        assertEquals("Greetings", appInfo.standardiseTopText("Greetings"));
    }

    @Test
    public void readsAreNamedByDay() {
        recent_cate read = new recent_cate(conversation(1, "As It Is", "t"));
        assertEquals("Today", read.getStringDate());
        // Exactly one day earlier falls on the previous calendar day, which is named Yesterday.
        read.ReadDate = new Date(System.currentTimeMillis() - 24L * 60 * 60 * 1000);
        assertEquals("Yesterday", read.getStringDate());
        // Older days are written as the short month name, the day, a comma and the year, with no
        // space after the comma. The deprecated Date constructor counts years from 1900 and months
        // from zero.
        read.ReadDate = new Date(123, 5, 19);
        assertEquals("Jun 19,2023", read.getStringDate());
    }
}
