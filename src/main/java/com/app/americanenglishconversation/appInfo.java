/*
 * Holds app-wide static state and helpers: the database handle, Gson-encoded JSON lists kept under
 * one SharedPreferences file, a persisted streaming-audio flag, cache clean-up and size formatting
 * for external storage, and category lookups by name. connectData must run before anything reads
 * db. Every list read goes through the same path, key to JSON string to typed ArrayList, and
 * returns null rather than an empty list when nothing is stored or the JSON cannot be parsed, so
 * callers must check for null.
 */
package com.app.americanenglishconversation;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.app.Data.advService;
import com.app.Data.category;
import com.app.Data.conversation;
import com.app.Data.dataProvider;
import com.app.Data.recent_cate;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class appInfo {
    public static dataProvider db;
    public static String dbName = "AmericanEn_20230619.db";

    public static String prefName = "USAEnglish";

    /**
     * Each constant's toString() is its name, and that name is the preference key, so renaming a
     * constant makes earlier saved data unreachable.
     */
    public static enum prefNames
    {
        MSAE_TOPICS_FAVORITE,           // string
        MSAE_CONVERSATION_RECENT,       // string
        MSAE_CONVERSATION_FAVORITE,     // string
    }
    public static void connectData(Context context)
    {
        // The database file sits in the app's internal files directory, and dataProvider is opened
        // at version 1.
        String path = context.getFilesDir().getPath() + File.separator + dbName;
        db = new dataProvider(context, path, null, 1);
    }

    public static String getFileName(String fullPath)
    {
        // When there is no slash, lastIndexOf gives -1 and the substring starts at 0, so the whole
        // string comes back; "a/b/c.mp3" gives "c.mp3".
        int index = fullPath.lastIndexOf('/');
        return fullPath.substring(index + 1, fullPath.length());
    }

    public static void saveRecentCategory(Context context, prefNames key, ArrayList<recent_cate> list)
    {
        SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(key.toString(), json);

        // commit writes synchronously and blocks until the value is stored.
        editor.commit();
    }

    public static ArrayList<recent_cate> readRecentCategory(Context context, prefNames key)
    {
        ArrayList<recent_cate> list = null;

        SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // A missing key yields "", which Gson turns into null, and malformed JSON is swallowed by
        // the catch, so both cases return null.
        String json = settings.getString(key.toString(), "");
        Type type = new TypeToken<ArrayList<recent_cate>>(){}.getType();
        try {
            list = gson.fromJson(json, type);
        }catch (Exception ex)
        {
        }

        return list;
    }

    public static void saveConversationFavorite(Context context, prefNames key, ArrayList<conversation> list)
    {
        // Each favourite-conversation save also calls advService.saveAdvAction before the write.
        advService.saveAdvAction(context);
        SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(key.toString(), json);

        editor.commit();
    }
    public static ArrayList<conversation> readConversationFavorite(Context context, prefNames key)
    {
        ArrayList<conversation> list = null;
        SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = settings.getString(key.toString(), "");
        Type type = new TypeToken<ArrayList<conversation>>(){}.getType();
        try {
            list = gson.fromJson(json, type);
        }catch (Exception ex)
        {
        }

        return list;
    }

    public static void saveTopic_Favorite(Context context, ArrayList<category> list)
    {
        SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        Gson gson = new Gson();
        String json = gson.toJson(list);
        // Topic favourites are always written under MSAE_TOPICS_FAVORITE, not under a key the
        // caller chooses.
        editor.putString(prefNames.MSAE_TOPICS_FAVORITE.toString(), json);

        editor.commit();
    }
    public static ArrayList<category> readTopic_Favorite(Context context)
    {
        ArrayList<category> list = null;
        SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = settings.getString(prefNames.MSAE_TOPICS_FAVORITE.toString(), "");
        Type type = new TypeToken<ArrayList<category>>(){}.getType();
        try {
            list = gson.fromJson(json, type);
        }catch (Exception ex)
        {
        }

        return list;
    }

    public static String prefStreamingEnabled = "USAEn_StreamingEnabled";
    /**
     * Stays true until readConfig finds a stored value, and saveConfig persists whatever is
     * current.
     */
    public static boolean USING_STREAMING_AUDIO = true;

    public static void saveConfig(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // Stored as 1 or 0, and readConfig treats only 1 as enabled.
        editor.putInt(prefStreamingEnabled, (USING_STREAMING_AUDIO ? 1 : 0));

        editor.commit();
    }
    public static void readConfig(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // The contains check keeps the in-memory value when nothing has been saved yet.
        if (settings.contains(prefStreamingEnabled))
            USING_STREAMING_AUDIO = (settings.getInt(prefStreamingEnabled, 1) == 1);
    }

    public static String EXTERNAL_PATH = "USAEnglish";

    public static void deleteCache()
    {
        File cacheFolder = new File(Environment.getExternalStorageDirectory().toString() + "/" + EXTERNAL_PATH);
        // Only the folder's direct children are deleted, and File.delete returns false without
        // throwing on a subdirectory that still holds files.
        if (cacheFolder.isDirectory())
        {
            String[] children = cacheFolder.list();
            for (int i = 0; i < children.length; i++) {
                new File(cacheFolder, children[i]).delete();
            }
        }
    }

    public static long dirSize(File dir) {

        // A missing directory counts as 0; otherwise file lengths are summed, recursing into each
        // subdirectory.
        if (dir.exists()) {
            long result = 0;
            File[] fileList = dir.listFiles();
            for(int i = 0; i < fileList.length; i++) {
                // Recursive call if it's a directory
                if(fileList[i].isDirectory()) {
                    result += dirSize(fileList[i]);
                } else {
                    // Sum the file size in bytes
                    result += fileList[i].length();
                }
            }
            return result; // return the file size
        }
        return 0;
    }

    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        // Below one unit the raw count is shown, e.g. 999 B with si true.
        if (bytes < unit) return bytes + " B";
        // exp is the whole power of the unit: 1536 bytes with si false gives log(1536)/log(1024) ≈
        // 1.06, so exp 1, prefix "Ki", and 1536/1024 formats as "1.5 KiB".
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }

    public static String standardiseTopText(String top)
    {
        // Drops everything up to the first space, e.g. "1. Greetings" becomes "Greetings"; text
        // with no space is kept whole, as indexOf returns -1.
        return top.substring(top.indexOf(' ') + 1).trim();
    }
    public static ArrayList<category> getDefaultTopics(ArrayList<category> catList)
    {
        // The four names are added in this fixed order, and a name that getCategory does not find
        // adds a null entry.
        ArrayList<category> list = new ArrayList<>();
        list.add(getCategory("As It Is", catList));
        list.add(getCategory("Science & Technology", catList));
        list.add(getCategory("Everyday Grammar", catList));
        list.add(getCategory("Ask a Teacher", catList));
        return list;
    }
    private static category getCategory(String catName, ArrayList<category> catList)
    {
        for (category item : catList)
        {
            // Both names are trimmed and compared ignoring case, so " as it is " matches "As It
            // Is"; the first match in list order is returned.
            if (item.Category.trim().equalsIgnoreCase(catName.trim()))
                return item;
        }
        return null;
    }
    /**
     * Uses the same trimmed, case-insensitive comparison as getCategory, so names that differ only
     * in case or outer spaces count as duplicates.
     */
    public static boolean checkExists(category cate, ArrayList<category> list)
    {
        for (category item : list)
        {
            if (item.Category.trim().equalsIgnoreCase(cate.Category.trim()))
                return true;
        }
        return false;
    }
}
