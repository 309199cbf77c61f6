/*
 * Checks the start screen against what it saves and what it starts. Topics and the streaming
 * switch are saved, and a second launch stands in for a later start of the app. Clicks are checked
 * through the Intent the shadow activity records, that is its target class and extras, without
 * opening the next screen. The cache test writes a file into the download folder and compares the
 * size line before and after clearing.
 */
package com.app.americanenglishconversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.app.Data.category;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The start screen: its topics, its ways out, the streaming setting and the download cache. */
public class MainTest extends AppTest {
    @Test
    public void laterStartShowsTheSavedTopics() {
        // The app is launched once before appInfo.db is read and one topic is saved, so the next
        // launch lists only that topic instead of the default ones.
        launch();
        ArrayList<category> saved = new ArrayList<>();
        saved.add(appInfo.db.getCategory_All().get(0));
        appInfo.saveTopic_Favorite(context, saved);

        ListView topics = launch().findViewById(R.id.lstTopics);
        assertEquals(1, topics.getAdapter().getCount());
        assertEquals(saved.get(0).Category, ((category) topics.getAdapter().getItem(0)).Category);
    }

    @Test
    public void eachWayOutOpensItsScreen() {
        Activity_Main main = launch();
        ListView topics = main.findViewById(R.id.lstTopics);
        // Row 1 of the default topics is Science & Technology. The chosen category travels in the
        // Category extra.
        topics.performItemClick(null, 1, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_Conversation.class.getName(), next.getComponent().getClassName());
        assertEquals("Science & Technology", ((category) next.getSerializableExtra("Category")).Category);

        click(main, R.id.btnCategories);
        assertEquals(Activity_Category.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        int[] tabs = {R.id.btnRecents, R.id.btnAll, R.id.btnFavorite};
        // The loop index doubles as the expected tabSelect: Recents 0, All 1, Favorite 2. None of
        // these buttons passes a category.
        for (int tab = 0; tab < tabs.length; tab++) {
            click(main, tabs[tab]);
            next = shadowOf(main).getNextStartedActivity();
            assertEquals(Activity_Conversation.class.getName(), next.getComponent().getClassName());
            assertEquals(tab, next.getIntExtra("tabSelect", -1));
            assertNull(next.getSerializableExtra("Category"));
        }
    }

    @Test
    public void streamingSettingSurvivesARestart() {
        Switch streaming = launch().findViewById(R.id.swStreaming);
        // Streaming is on by default. A click turns the static flag off and saves the choice.
        assertTrue(streaming.isChecked());
        streaming.performClick();
        assertFalse(appInfo.USING_STREAMING_AUDIO);

        appInfo.USING_STREAMING_AUDIO = true; // a new process starts with the default
        // The relaunched screen reads the saved choice back into both the switch and the flag.
        streaming = launch().findViewById(R.id.swStreaming);
        assertFalse(streaming.isChecked());
        assertFalse(appInfo.USING_STREAMING_AUDIO);
    }

    @Test
    public void clearingTheCacheRemovesDownloadsAndShowsTheNewSize() throws Exception {
        launch();
        File folder = new File(Environment.getExternalStorageDirectory(), appInfo.EXTERNAL_PATH);
        // The folder already exists after launching.
        assertTrue(folder.isDirectory());
        try (FileOutputStream out = new FileOutputStream(new File(folder, "talk.mp3"))) {
            out.write(new byte[2500]);
        }
        // A second launch measures the folder with the file in it. 2500 bytes show as 2.5 kB,
        // counting a kilobyte as 1000 bytes.
        Activity_Main main = launch();
        TextView size = main.findViewById(R.id.txtCacheSize);
        assertEquals("Downloaded audio: 2.5 kB", size.getText().toString());

        // Clearing deletes every file in the folder and refreshes the size line to 0 B.
        click(main, R.id.btnClearCache);
        assertEquals(0, folder.list().length);
        assertEquals("Downloaded audio: 0 B", size.getText().toString());
    }
}
