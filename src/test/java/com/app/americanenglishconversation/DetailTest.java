/*
 * Drives the conversation screen the way a user would. Each test launches the app, opens a
 * conversation from the All tab, and inspects its views, the saved lists and the media fragment
 * added under the tag fragment_media. Streaming tests give Robolectric's ShadowMediaPlayer either
 * a duration or an exception for a conversation's url, so prepare succeeds or fails without any
 * network. Download tests instead start a local HTTP server, point two conversations' urls at it,
 * turn streaming off, and watch files appear in the cache folder on external storage. The player
 * and the prepare task are read from the fragment's private fields, and background work is awaited
 * with waitFor or idle.
 */
package com.app.americanenglishconversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.AsyncTask;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/** The conversation screen: text, Recents, Favorite, and audio by streaming and by download. */
public class DetailTest extends AppTest {
    /**
     * Created by serveDownloads and stopped after each test, so no server outlives its test.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null)
            server.stop(0);
    }

    /** From the launcher to the conversation on the given row of All, newest first. */
    private ActivityController<Activity_Conversation_Detail> openFromAll(int row) {
        Activity_Main main = launch();
        click(main, R.id.btnAll);
        Activity_Conversation list = follow(main, Activity_Conversation.class);
        ((ListView) page(1).findViewById(R.id.lstList)).performItemClick(null, row, row);
        // A controller is returned rather than only the activity, so a test can rotate the screen
        // later.
        return followTurnable(list, Activity_Conversation_Detail.class);
    }

    private static fragment_media mediaOf(Activity_Conversation_Detail screen) {
        // Returns null once the fragment has been closed, which the streaming test relies on.
        return (fragment_media) screen.getSupportFragmentManager().findFragmentByTag("fragment_media");
    }

    private static fragment_media play(Activity_Conversation_Detail screen) {
        click(screen, R.id.imgb_playconversation);
        return mediaOf(screen);
    }

    private static MediaPlayer player(fragment_media media) {
        // Read by reflection from the fragment's player field. It is null after the fragment is
        // closed, as the streaming test asserts.
        return field(media, "player");
    }

    @Test
    public void conversationShowsItsTextAndIsAddedToRecents() {
        // Row 0 of All is conversation 14, the newest one.
        Activity_Conversation_Detail screen = openFromAll(0).get();
        assertEquals("Talking About Movies", ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString());
        String text = ((TextView) screen.findViewById(R.id.textContent)).getText().toString();
        assertTrue(text.contains("Ray: Have you seen the new comedy?"));
        // The content is shown as rendered text, so no bold tags remain in it.
        assertFalse(text.contains("<b>"));
        ArrayList<recent_cate> saved = appInfo.readRecentCategory(context, appInfo.prefNames.MSAE_CONVERSATION_RECENT);
        assertEquals(14, saved.get(0).Conversation.Conversation_id);

        click(screen, R.id.btnBack);
        assertTrue(screen.isFinishing());
        // A fresh start shows the Recents tab holding the one read, grouped under Today.
        Activity_Main main = launch();
        click(main, R.id.btnRecents);
        follow(main, Activity_Conversation.class);
        assertEquals(1, shownOnTab(0));
        assertEquals("Today", recentDays().getGroup(0));
    }

    @Test
    public void starAddsAndRemovesTheFavoriteAndTheFavoriteTabFollows() {
        Activity_Conversation_Detail screen = openFromAll(2).get();
        ImageButton star = screen.findViewById(R.id.imgb_favorite);
        // infavorite is the icon shown while the conversation is not a favorite. A click switches
        // it to favorite and saves the list at once.
        assertEquals(R.drawable.infavorite, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        assertEquals(R.drawable.favorite, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertEquals(1, appInfo.readConversationFavorite(context, appInfo.prefNames.MSAE_CONVERSATION_FAVORITE).size());
        // The start screen's static list and the Favorite tab, index 2, follow the change without
        // a relaunch.
        assertEquals("Joining a Gym", Activity_Main.ls_favorite.list.get(0).Title);
        assertEquals(1, shownOnTab(2));

        star.performClick();
        assertEquals(0, appInfo.readConversationFavorite(context, appInfo.prefNames.MSAE_CONVERSATION_FAVORITE).size());
        assertEquals(0, shownOnTab(2));
    }

    @Test
    public void streamingPlaysPausesSeeksAndCloses() {
        launch();
        // Registers a 10000 ms duration for conversation 14's url, which the seek bar's maximum
        // then matches.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(appInfo.db.getConversation_Detail(14).Url),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        ActivityController<Activity_Conversation_Detail> screen = openFromAll(0);
        fragment_media media = play(screen.get());
        // Preparing runs off the main thread, so the playing state is polled.
        waitFor("the stream to play", () -> player(media).isPlaying());
        SeekBar seek = media.getView().findViewById(R.id.seekBar1);
        assertEquals(10000, seek.getMax());

        View playButton = media.getView().findViewById(R.id.imgPlay);
        playButton.performClick();
        assertFalse(player(media).isPlaying());
        playButton.performClick();
        assertTrue(player(media).isPlaying());
        // The listener is called as it would be for a user drag. idle lets the resulting seek run
        // before the position is read.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 4000, true);
        idle();
        assertEquals(4000, player(media).getCurrentPosition());

        // After a rotation, the fragment found again keeps playing. Closing it removes the
        // fragment and leaves its player field null.
        fragment_media turned = mediaOf(turn(screen));
        waitFor("the stream to play after a rotation", () -> player(turned).isPlaying());
        turned.getView().findViewById(R.id.imgClosed).performClick();
        idle();
        assertNull(mediaOf(screen.get()));
        assertNull(player(turned));
    }

    @Test
    public void aStreamThatFailsToPrepareCanBeTriedAgain() {
        launch();
        // Preparing this url throws, as a dropped network would.
        ShadowMediaPlayer.addException(DataSource.toDataSource(appInfo.db.getConversation_Detail(14).Url), new IOException("no network"));
        fragment_media media = play(openFromAll(0).get());
        AsyncTask<?, ?, ?> prepare = field(media, "streamingTask");
        waitFor("the prepare to end", () -> prepare.getStatus() == AsyncTask.Status.FINISHED);
        // A failed prepare leaves the fragment unprepared and showing the play icon. A new click
        // then starts a fresh prepare task instead of reusing the finished one.
        assertFalse(field(media, "prepared"));
        assertIcon(R.drawable.app_play, media);
        media.getView().findViewById(R.id.imgPlay).performClick();
        assertNotSame(prepare, field(media, "streamingTask"));
    }

    private static void assertIcon(int drawable, fragment_media media) {
        ImageButton button = media.getView().findViewById(R.id.imgPlay);
        assertEquals(drawable, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    /**
     * Serves the download mode's audio on this machine: talk.mp3 whole, cut.mp3 cut off halfway
     * while cutOff is set, slow.mp3 once slow is counted down. They become the urls of the
     * conversations on rows 0 and 1 of All.
     */
    private void serveDownloads(String first, String second) throws IOException {
        // Port 0 takes any free port on the loopback address. The cached thread pool lets one
        // request wait on slow while others are still served.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            try {
                // slow.mp3 blocks until the test counts slow down, so a download can be closed
                // while it is still under way.
                if (path.equals("/slow.mp3"))
                    slow.await();
            } catch (InterruptedException ex) {
                throw new IOException(ex);
            }
            // A cut response is chunked, as only then does the client see that its end is missing.
            boolean cut = path.equals("/cut.mp3") && cutOff;
            // With a length of 0 the response is chunked; otherwise the full 20000 bytes are
            // declared up front.
            exchange.sendResponseHeaders(200, cut ? 0 : audio.length);
            OutputStream out = exchange.getResponseBody();
            if (cut) {
                out.write(audio, 0, audio.length / 2);
                out.flush();
                // Throwing after half the bytes aborts the exchange before the chunked ending is
                // sent, so the client's read fails.
                throw new IOException("network dropped");
            }
            out.write(audio);
            out.close();
        });
        server.start();
        launch();
        // The port the server picked is built into the urls of conversations 14 and 8, which are
        // rows 0 and 1 of All.
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        appInfo.db.getWritableDatabase().execSQL("UPDATE conversation SET Url = ? WHERE Conversation_id = ?", new Object[]{base + first, 14});
        appInfo.db.getWritableDatabase().execSQL("UPDATE conversation SET Url = ? WHERE Conversation_id = ?", new Object[]{base + second, 8});
        // With streaming off, play first fetches the file into the cache and only then plays it.
        appInfo.USING_STREAMING_AUDIO = false;
    }

    /**
     * Twenty thousand zero bytes. The shadow player plays by registered path, so their content
     * does not matter.
     */
    private final byte[] audio = new byte[20000];
    /**
     * Marked volatile because it is read on the server's threads and cleared on the test thread.
     */
    private volatile boolean cutOff = true;
    /**
     * Counted down once to release the held slow.mp3 request.
     */
    private final CountDownLatch slow = new CountDownLatch(1);

    private static File cacheFile(String name) {
        // Downloads are kept by file name in appInfo.EXTERNAL_PATH under external storage.
        return new File(Environment.getExternalStorageDirectory(), appInfo.EXTERNAL_PATH + "/" + name);
    }

    /** The cached file of the given name, which the player can play once it is there. */
    private static File cached(String name) {
        File file = cacheFile(name);
        // Registering a 5000 ms duration for the path before the file exists lets the shadow
        // player play it once the download has written it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        return file;
    }

    @Test
    public void downloadCachesTheAudioThenPlaysItAndAFailedOneCanBeTriedAgain() throws Exception {
        serveDownloads("talk.mp3", "cut.mp3");
        File cached = cached("talk.mp3");

        fragment_media media = play(openFromAll(0).get());
        // The downloaded mark stays hidden while the file is not yet in the cache.
        assertEquals(View.GONE, media.getView().findViewById(R.id.imgDownloaded).getVisibility());
        waitFor("the download to play", () -> player(media).isPlaying());
        assertEquals(audio.length, cached.length());
        // The progress text counts bytes, reading 20000 / 20000 once the download is done.
        assertEquals("20000 / 20000", field(media.getView().findViewById(R.id.progressBar1), "text"));
        assertEquals("Audio Downloaded. Now let's get started.", ShadowToast.getTextOfLatestToast());
        media.getView().findViewById(R.id.imgPlay).performClick();
        assertFalse(player(media).isPlaying());

        // Opening it again finds the cached file, so the mark shows and playback starts at once,
        // with no wait.
        fragment_media again = play(openFromAll(0).get());
        assertEquals(View.VISIBLE, again.getView().findViewById(R.id.imgDownloaded).getVisibility());
        assertTrue(player(again).isPlaying());

        File cut = cached("cut.mp3");
        fragment_media failed = play(openFromAll(1).get());
        // The half-sent cut.mp3 fails. Its partial file is removed, the progress bar is hidden and
        // the play icon comes back.
        waitFor("the error toast", () -> "Audio Download Error! Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cut.exists());
        assertEquals(View.GONE, failed.getView().findViewById(R.id.progressBar1).getVisibility());
        assertIcon(R.drawable.app_play, failed);
        // With cutOff cleared the server sends the whole file, so pressing play again downloads
        // and plays it.
        cutOff = false;
        failed.getView().findViewById(R.id.imgPlay).performClick();
        waitFor("the second try to play", () -> player(failed).isPlaying());
        assertEquals(audio.length, cut.length());
    }

    @Test
    public void aBrokenCachedFileSaysSoAndAClosedDownloadStillEnds() throws Exception {
        serveDownloads("broken.mp3", "slow.mp3");
        File broken = cacheFile("broken.mp3");
        broken.getParentFile().mkdirs();
        // A one-byte file is placed in the cache by hand and preparing it throws. Play therefore
        // skips the download and reports a file error straight away, with no wait.
        Files.write(broken.toPath(), new byte[]{1});
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken.getPath()), new IOException("not audio"));
        fragment_media media = play(openFromAll(0).get());
        assertEquals("Audio File Error! Please try again.", ShadowToast.getTextOfLatestToast());
        assertIcon(R.drawable.app_play, media);

        File slowFile = cached("slow.mp3");
        // The fragment is closed while slow.mp3 is held on the server. Once released, the download
        // still completes, writes the full file and shows its toast.
        play(openFromAll(1).get()).getView().findViewById(R.id.imgClosed).performClick();
        idle();
        slow.countDown();
        waitFor("the closed download to end", () -> "Audio Downloaded. Now let's get started.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(audio.length, slowFile.length());
    }
}
