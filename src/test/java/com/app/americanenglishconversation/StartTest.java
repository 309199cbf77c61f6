/*
 * Launches the app, checks the topic names the start screen lists, and draws the screen into an
 * image file.
 */
package com.app.americanenglishconversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.app.Data.category;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start: the launcher opens the start screen with the topics of the shipped data. It
 * also saves what the screen shows as target/start-screen.png (the README's start command).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {
    @Test
    public void launcherOpensStartScreenWithDefaultTopics() throws Exception {
        Activity_Main main = launch();
        ListView topics = main.findViewById(R.id.lstTopics);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < topics.getAdapter().getCount(); i++)
            names.add(((category) topics.getAdapter().getItem(i)).CategoryName);
        // The shipped data gives these four topics, in this order.
        assertEquals(List.of("As It Is", "Science & Technology", "Everyday Grammar", "Ask a Teacher"), names);

        View screen = main.getWindow().getDecorView();
        // NATIVE graphics mode makes drawing fill real pixels, so this bitmap, sized to the
        // window's decor view, captures the screen.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect. A non-empty file shows that
            // the write took place.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);
    }
}
