/*
 * SQLiteOpenHelper over the conversation database. onCreate runs when the database file is first
 * made. It executes each schema statement, then inserts every row of the JSON asset table by
 * table. The getters open the readable database when first called and copy each cursor row into a
 * plain object. readConversations is shared by the two list queries. getConversation_Detail
 * fetches the HTML text and audio URL for one id.
 */
package com.app.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The conversation database. On first open it creates its tables from assets/schema.sql and fills
 * them from assets/data.json, which holds for each table a list of rows, column to value; Gson
 * reads numbers there as text, and SQLite stores them by the column's type.
 */
public class dataProvider extends SQLiteOpenHelper {
	/**
	 * Kept for asset access in onCreate, which the helper calls later than the constructor.
	 */
	private final Context context;

	public dataProvider(Context context, String path, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, path, factory, version);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// Splits on every ";", so schema.sql may use ";" only between statements. Blank
			// pieces, such as the one after the last ";", are skipped.
			for (String statement : readAsset("schema.sql").split(";"))
				if (!statement.trim().isEmpty())
					db.execSQL(statement);
			Map<String, List<Map<String, String>>> tables = new Gson().fromJson(readAsset("data.json"),
					new TypeToken<Map<String, List<Map<String, String>>>>(){}.getType());
			for (Map.Entry<String, List<Map<String, String>>> table : tables.entrySet())
				for (Map<String, String> row : table.getValue()) {
					ContentValues values = new ContentValues();
					for (Map.Entry<String, String> column : row.entrySet())
						values.put(column.getKey(), column.getValue());
					// A row that fails, such as one with a duplicate key or an unknown column,
					// throws out of onCreate instead of being skipped, so the database is not
					// created.
					db.insertOrThrow(table.getKey(), null, values);
				}
		} catch (IOException ex) {
			// onCreate cannot throw IOException, so an unreadable asset is wrapped in an unchecked
			// exception.
			throw new IllegalStateException("The shipped data cannot be read", ex);
		}
	}

	/**
	 * Empty, so a new version number leaves existing tables and rows as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private String readAsset(String name) throws IOException {
		// try-with-resources closes the asset stream even when reading fails.
		try (InputStream input = context.getAssets().open(name)) {
			StringBuilder text = new StringBuilder();
			InputStreamReader reader = new InputStreamReader(input, StandardCharsets.UTF_8);
			char[] buffer = new char[8192];
			// Appends only the n chars each read returns, and stops at -1, the end of the stream.
			for (int n; (n = reader.read(buffer)) != -1; )
				text.append(buffer, 0, n);
			return text.toString();
		}
	}

	public ArrayList<category> getCategory_All() {
		ArrayList<category> list = new ArrayList<>();
		// Sorted alphabetically by display name. The cursor is closed when the block ends.
		try (Cursor c = getReadableDatabase().rawQuery("SELECT Category, CategoryName FROM category ORDER BY CategoryName", null)) {
			while (c.moveToNext()) {
				category item = new category();
				item.Category = c.getString(0);
				item.CategoryName = c.getString(1);
				list.add(item);
			}
		}
		return list;
	}

	public ArrayList<conversation> getConversation_byCategory(String category) {
		// The category key is bound as a parameter, so it is passed as a value and never spliced
		// into the SQL.
		return readConversations("SELECT Conversation_id, Title, Category, Released FROM conversation"
				+ " WHERE Category = ? ORDER BY Released DESC, Conversation_id DESC", new String[]{category});
	}

	/**
	 * The num newest conversations; every conversation when num is 0.
	 */
	public ArrayList<conversation> getConversation_TOP(int num) {
		// Newest Released first, with ties broken by the higher id, so the order is the same for
		// equal dates.
		String sql = "SELECT Conversation_id, Title, Category, Released FROM conversation ORDER BY Released DESC, Conversation_id DESC";
		// 0 means no limit. For example, num 5 appends "LIMIT ?" bound to "5".
		if (num == 0)
			return readConversations(sql, null);
		return readConversations(sql + " LIMIT ?", new String[]{String.valueOf(num)});
	}

	/**
	 * Columns are read by position, so every query passed in must select Conversation_id, Title,
	 * Category and Released in that order. Favorite is not read and stays 0.
	 */
	private ArrayList<conversation> readConversations(String sql, String[] args) {
		ArrayList<conversation> list = new ArrayList<>();
		try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
			while (c.moveToNext()) {
				conversation item = new conversation();
				item.Conversation_id = c.getInt(0);
				item.Title = c.getString(1);
				item.Category = c.getString(2);
				item.Released = c.getString(3);
				list.add(item);
			}
		}
		return list;
	}

	public conversation_detail getConversation_Detail(int id) {
		try (Cursor c = getReadableDatabase().rawQuery("SELECT Content, Url FROM conversation WHERE Conversation_id = ?",
				new String[]{String.valueOf(id)})) {
			// Returns null when no row has this id, so callers must check for it.
			if (!c.moveToFirst())
				return null;
			conversation_detail detail = new conversation_detail();
			detail.Content = c.getString(0);
			detail.Url = c.getString(1);
			return detail;
		}
	}
}
