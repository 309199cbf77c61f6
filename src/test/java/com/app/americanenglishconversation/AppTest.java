package com.app.americanenglishconversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.app.Data.ViewPagerAdapter;
import com.app.Data.conversation;


import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * What every test of the app needs: start it from the launcher as a user does, follow the screen
 * changes it makes, and wait for work that runs off the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void resetAppStatics() {
        // Robolectric resets the platform between tests, not the app's own static fields.
        appInfo.USING_STREAMING_AUDIO = true;
    }

    protected Activity_Main launch() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no launcher activity", intent);
        return (Activity_Main) open(intent);
    }

    protected Activity open(Intent intent) {
        return start(intent).get();
    }

    /** Opens a screen, keeping the controller that can turn it as a rotation does. */
    private ActivityController<? extends Activity> start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
            idle();
            return screen;
        } catch (ClassNotFoundException ex) {
            throw new AssertionError(ex);
        }
    }

    /** Opens the screen that the given one has just started, checking that it is of the given type. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        return followTurnable(from, type).get();
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> ActivityController<T> followTurnable(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return (ActivityController<T>) start(next);
    }

    /** Recreates the screen as the system does on a rotation, with its saved state. */
    protected static <T extends Activity> T turn(ActivityController<T> screen) {
        screen.recreate();
        idle();
        return screen.get();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The view of a tab of the last conversation list opened: 0 Recents, 1 All, 2 Favorite. */
    protected static View page(int tab) {
        return ((ViewPagerAdapter) Activity_Conversation.viewPager.getAdapter()).getItem(tab).getView();
    }

    protected static ExpandableListAdapter recentDays() {
        return ((ExpandableListView) page(0).findViewById(R.id.lvExp)).getExpandableListAdapter();
    }

    /** How many conversations a tab of the last conversation list opened shows. */
    protected static int shownOnTab(int tab) {
        if (tab > 0)
            return ((ListView) page(tab).findViewById(R.id.lstList)).getAdapter().getCount();
        ExpandableListAdapter days = recentDays();
        int count = 0;
        for (int day = 0; day < days.getGroupCount(); day++)
            count += days.getChildrenCount(day);
        return count;
    }

    protected static conversation conversation(int id, String category, String title) {
        conversation c = new conversation();
        c.Conversation_id = id;
        c.Category = category;
        c.Title = title;
        return c;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException ex) {
                throw new AssertionError(ex);
            }
            idle();
        }
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException ex) {
            throw new AssertionError(ex);
        }
    }
}
