package com.app.americanenglishconversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.Data.fragment_media;
import com.app.Data.recent_cate;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;

/** The conversation screen: text, Recents, Favorite, and audio by streaming and by download. */
public class DetailTest extends AppTest {
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null)
            server.stop(0);
    }

    /** From the launcher to the conversation on the given row of All, newest first. */
    private Activity_Conversation_Detail openFromAll(int row) {
        Activity_Main main = launch();
        click(main, R.id.btnAll);
        Activity_Conversation list = follow(main, Activity_Conversation.class);
        ((ListView) page(1).findViewById(R.id.lstList)).performItemClick(null, row, row);
        return follow(list, Activity_Conversation_Detail.class);
    }

    private static fragment_media play(Activity_Conversation_Detail screen) {
        click(screen, R.id.imgb_playconversation);
        return (fragment_media) screen.getSupportFragmentManager().findFragmentByTag("fragment_media");
    }

    private static MediaPlayer player(fragment_media media) {
        return field(media, "player");
    }

    @Test
    public void conversationShowsItsTextAndIsAddedToRecents() {
        Activity_Conversation_Detail screen = openFromAll(0);
        assertEquals("Talking About Movies", ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString());
        String text = ((TextView) screen.findViewById(R.id.textContent)).getText().toString();
        assertTrue(text.contains("Ray: Have you seen the new comedy?"));
        assertFalse(text.contains("<b>"));
        ArrayList<recent_cate> saved = appInfo.readRecentCategory(context, appInfo.prefNames.MSAE_CONVERSATION_RECENT);
        assertEquals(14, saved.get(0).Conversation.Conversation_id);

        click(screen, R.id.btnBack);
        assertTrue(screen.isFinishing());
        Activity_Main main = launch();
        click(main, R.id.btnRecents);
        follow(main, Activity_Conversation.class);
        assertEquals(1, shownOnTab(0));
        assertEquals("Today", recentDays().getGroup(0));
    }

    @Test
    public void starAddsAndRemovesTheFavoriteAndTheFavoriteTabFollows() {
        Activity_Conversation_Detail screen = openFromAll(2);
        ImageButton star = screen.findViewById(R.id.imgb_favorite);
        assertEquals(R.drawable.infavorite, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        assertEquals(R.drawable.favorite, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertEquals(1, appInfo.readConversationFavorite(context, appInfo.prefNames.MSAE_CONVERSATION_FAVORITE).size());
        assertEquals("Joining a Gym", Activity_Main.ls_favorite.list.get(0).Title);
        assertEquals(1, shownOnTab(2));

        star.performClick();
        assertEquals(0, appInfo.readConversationFavorite(context, appInfo.prefNames.MSAE_CONVERSATION_FAVORITE).size());
        assertEquals(0, shownOnTab(2));
    }

    @Test
    public void streamingPlaysPausesSeeksAndCloses() {
        launch();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(appInfo.db.getConversation_Detail(14).Url),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        Activity_Conversation_Detail screen = openFromAll(0);
        fragment_media media = play(screen);
        waitFor("the stream to play", () -> player(media).isPlaying());
        SeekBar seek = media.getView().findViewById(R.id.seekBar1);
        assertEquals(10000, seek.getMax());

        View playButton = media.getView().findViewById(R.id.imgPlay);
        playButton.performClick();
        assertFalse(player(media).isPlaying());
        playButton.performClick();
        assertTrue(player(media).isPlaying());
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 4000, true);
        idle();
        assertEquals(4000, player(media).getCurrentPosition());

        media.getView().findViewById(R.id.imgClosed).performClick();
        idle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("fragment_media"));
        assertNull(player(media));
    }

    @Test
    public void downloadCachesTheAudioThenPlaysItAndAFailedOneSaysSo() throws Exception {
        byte[] audio = new byte[20000];
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/talk.mp3");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? audio.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found)
                    out.write(audio);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        launch();
        appInfo.db.getWritableDatabase().execSQL("UPDATE conversation SET Url = ? WHERE Conversation_id = ?", new Object[]{base + "/talk.mp3", 14});
        appInfo.db.getWritableDatabase().execSQL("UPDATE conversation SET Url = ? WHERE Conversation_id = ?", new Object[]{base + "/missing.mp3", 13});
        File cached = new File(Environment.getExternalStorageDirectory(), appInfo.EXTERNAL_PATH + "/talk.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        appInfo.USING_STREAMING_AUDIO = false;

        fragment_media media = play(openFromAll(0));
        assertEquals(View.GONE, media.getView().findViewById(R.id.imgDownloaded).getVisibility());
        waitFor("the download to play", () -> player(media).isPlaying());
        assertEquals(audio.length, cached.length());
        assertEquals("20000 / 20000", field(media.getView().findViewById(R.id.progressBar1), "text"));
        assertEquals("Audio Downloaded. Now let's get started.", ShadowToast.getTextOfLatestToast());
        media.getView().findViewById(R.id.imgPlay).performClick();
        assertFalse(player(media).isPlaying());

        fragment_media again = play(openFromAll(0));
        assertEquals(View.VISIBLE, again.getView().findViewById(R.id.imgDownloaded).getVisibility());
        assertTrue(player(again).isPlaying());

        play(openFromAll(1));
        waitFor("the error toast", () -> "Audio Download Error! Please try again.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
