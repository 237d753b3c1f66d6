/*
 * Reads and writes the items and bookmarks tables for one open database. INSERT and DELETE
 * statements are compiled once in the constructor and reused until cleanup closes them. fillItem
 * turns a row into a header, normal or image item by its type code, and storeItem does the reverse
 * when the database is being filled. Items returned by the getters register this object as their
 * bookmark listener, so flipping an item's bookmark inserts or deletes its bookmarks row at once.
 */
package com.vellarix.emsg.lite.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

/**
 * This class is a processor of the DB items. It provides methods for fetching and storing the
 * topics data.
 * 
 */
public class DBTopicItemsProcessor implements TopicItem.BookmarkedStateChangedListener {

	/**
	 * These codes are written to item_type by the store methods and read back by fillItem, so both
	 * sides must use the same values.
	 */
	private static final int ITEM_TYPE_HEADER = 0;
	private static final int ITEM_TYPE_NORMAL = 1;
	private static final int ITEM_TYPE_IMAGE = 2;

	/**
	 * fillItem reads columns by position, so the select list must stay in the order id, type,
	 * english, spanish, speech.
	 */
	private static final String SELECT_ITEMS_SQL = "SELECT item_id, item_type, english_text, spanish_text, speech_file "
			+ " FROM items "
			+ "WHERE topic_id=?";

	private static final String CHECK_BOOKMARKED_STATE_SQL = "SELECT bookmark_id FROM bookmarks WHERE item_id=?";

	/**
	 * The inner join returns only items that have a bookmarks row, with the same column order as
	 * SELECT_ITEMS_SQL, so fillItem can read both.
	 */
	private static final String SELECT_BOOKMARKED_ITEMS_SQL = " SELECT items.item_id, item_type, english_text, spanish_text, speech_file "
			+ " FROM items, bookmarks "
			+ " WHERE items.item_id=bookmarks.item_id";

	private final SQLiteDatabase db;
	private final Context context;

	private final SQLiteStatement itemInsertStatement;
	private final SQLiteStatement bookmarkInsertStatement;
	private final SQLiteStatement bookmarkDeleteStatement;

	public DBTopicItemsProcessor(Context context, SQLiteDatabase db) {
		this.context = context;
		this.db = db;
		// Compiled once and reused for each row. The tables must already exist when the processor
		// is built.
		itemInsertStatement = db.compileStatement("INSERT INTO items " //
				+ " (item_type, english_text, spanish_text, speech_file, topic_id) " //
				+ " VALUES " //
				+ " ( ?, ?, ?, ?, ?)");
		bookmarkInsertStatement = db.compileStatement("INSERT INTO bookmarks " //
				+ " (item_id) VALUES (?)");
		bookmarkDeleteStatement = db.compileStatement("DELETE FROM bookmarks " //
				+ " WHERE item_id=?");
	}

	/**
	 * closeDB true also closes the database. The open helper passes false because it still owns
	 * the connection.
	 */
	public void cleanup(boolean closeDB) {
		if (closeDB) {
			db.close();
		}
		itemInsertStatement.close();
		bookmarkInsertStatement.close();
		bookmarkDeleteStatement.close();

	}

	/**
	 * Only items with a non-negative id are written. Because bookmarks.item_id is UNIQUE, a second
	 * insert for the same id would fail, and setBookmarked only notifies on a real change.
	 */
	public void stateChanged(TopicItem topicItem) {
		int itemID = topicItem.getItemId();
		if (topicItem.canBeBookmarked()) {
			if (topicItem.isBookmarked()) {
				bookmarkInsertStatement.bindLong(1, itemID);
				bookmarkInsertStatement.execute();
			} else {
				bookmarkDeleteStatement.bindLong(1, itemID);
				bookmarkDeleteStatement.execute();
			}
		}

	}

	public ArrayList<TopicItem> getBookmarkedItems() {
		ArrayList<TopicItem> items = new ArrayList<TopicItem>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(SELECT_BOOKMARKED_ITEMS_SQL, new String[] {});
			while (cursor.moveToNext()) {
				TopicItem topicItem = fillItem(cursor);
				items.add(topicItem);
				// The bookmark flag is set before the listener is added, so loading the known
				// state does not write a duplicate bookmarks row.
				topicItem.setBookmarked(true);
				topicItem.setShowBookmarkedState(true);
				topicItem.addBookmarkedStateListener(this);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return items;
	}

	public ArrayList<TopicItem> getItems(int topicId) {
		ArrayList<TopicItem> topicItems = new ArrayList<TopicItem>();
		Cursor cursor = null;
		Cursor cursorBookmark = null;
		try {
			cursor = db.rawQuery(SELECT_ITEMS_SQL, new String[] { Integer.toString(topicId) });
			while (cursor.moveToNext()) {

				TopicItem topicItem = fillItem(cursor);
				topicItem.setShowBookmarkedState(true);
				topicItems.add(topicItem);

				// now check if item is bookmarked
				int itemId = topicItem.getItemId();
				String[] whereArgs = { Integer.toString(itemId) };
				// One extra query runs per item, and a count of exactly 1 means bookmarked. The
				// UNIQUE item_id column keeps the count at 0 or 1.
				cursorBookmark = db.rawQuery(CHECK_BOOKMARKED_STATE_SQL, whereArgs);

				if (1 != cursorBookmark.getCount()) {
					topicItem.setBookmarked(false);
				} else {
					topicItem.setBookmarked(true);
				}

				// The cursor is closed and nulled each pass, so the finally block only closes one
				// left open by an exception mid-loop.
				cursorBookmark.close();
				cursorBookmark = null;

				// Header and image items carry id -1 and get no listener. The listener is added
				// after setBookmarked so loading does not write back.
				if (topicItem.canBeBookmarked()) {
					topicItem.addBookmarkedStateListener(this);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (cursorBookmark != null) {
				cursorBookmark.close();
			}
		}
		return topicItems;
	}
	
	/**
	 * Like getItems but keeps only the normal (phrase) items, dropping header and image rows.
	 */
	public ArrayList<TopicItem> getNormalItems(int topicId) {
		ArrayList<TopicItem> topicItems = new ArrayList<TopicItem>();
		Cursor cursor = null;
		Cursor cursorBookmark = null;
		try {
			cursor = db.rawQuery(SELECT_ITEMS_SQL, new String[] { Integer.toString(topicId) });
			while (cursor.moveToNext()) {

				TopicItem topicItem = fillItem(cursor);
				// Non-normal rows are dropped before any bookmark query runs for them.
				if (!(topicItem instanceof NormalTopicItem)) {
					continue;
				}
				topicItem.setShowBookmarkedState(true);
				topicItems.add(topicItem);

				// now check if item is bookmarked
				int itemId = topicItem.getItemId();
				String[] whereArgs = { Integer.toString(itemId) };
				cursorBookmark = db.rawQuery(CHECK_BOOKMARKED_STATE_SQL, whereArgs);

				if (1 != cursorBookmark.getCount()) {
					topicItem.setBookmarked(false);
				} else {
					topicItem.setBookmarked(true);
				}

				cursorBookmark.close();
				cursorBookmark = null;

				if (topicItem.canBeBookmarked()) {
					topicItem.addBookmarkedStateListener(this);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (cursorBookmark != null) {
				cursorBookmark.close();
			}
		}
		return topicItems;
	}

	/**
	 * Columns are read by a running index. Header and image rows use only the english_text column,
	 * which holds the header text or the image name. An unknown type code throws.
	 */
	private TopicItem fillItem(Cursor cursor) {
		int columnId = 0;
		int itemId = cursor.getInt(columnId++);
		int itemType = cursor.getInt(columnId++);

		TopicItem item = null;
		if (itemType == ITEM_TYPE_HEADER) {
			item = new HeaderTopicItem(context, cursor.getString(columnId++));
		} else if (ITEM_TYPE_NORMAL == itemType) {
			// Only normal items receive the database id, which makes them bookmarkable. Header and
			// image constructors fix the id at -1.
			item = new NormalTopicItem(context, itemId, cursor.getString(columnId++), cursor.getString(columnId++),
					cursor.getString(columnId++));
		} else if (ITEM_TYPE_IMAGE == itemType) {
			item = new ImageTopicItem(context, cursor.getString(columnId++));
		} else {
			throw new RuntimeException("Invalid item type");
		}
		return item;
	}

	/**
	 * An item of any other subclass is skipped without writing a row.
	 */
	public void storeItem(TopicItem item, int topicId) {
		if (item instanceof HeaderTopicItem) {
			storeHeaderItem((HeaderTopicItem) item, topicId);
		} else if (item instanceof NormalTopicItem) {
			storeNormalItem((NormalTopicItem) item, topicId);
		} else if (item instanceof ImageTopicItem) {
			storeImageItem((ImageTopicItem) item, topicId);
		}
	}

	private void storeHeaderItem(HeaderTopicItem headerItem, int topicId) {
		// Bindings are cleared before each reuse, and unused NOT NULL columns are bound to empty
		// strings.
		itemInsertStatement.clearBindings();
		itemInsertStatement.bindLong(1, ITEM_TYPE_HEADER);
		itemInsertStatement.bindString(2, headerItem.getHeaderText());
		itemInsertStatement.bindString(3, "");
		itemInsertStatement.bindString(4, "");
		itemInsertStatement.bindLong(5, topicId);
		itemInsertStatement.execute();
	}

	private void storeNormalItem(NormalTopicItem normalItem, int topicId) {
		itemInsertStatement.clearBindings();
		itemInsertStatement.bindLong(1, ITEM_TYPE_NORMAL);
		itemInsertStatement.bindString(2, normalItem.getEnglishText());
		itemInsertStatement.bindString(3, normalItem.getSpanishText());
		itemInsertStatement.bindString(4, normalItem.getSpeechFile());
		itemInsertStatement.bindLong(5, topicId);
		itemInsertStatement.execute();
	}

	private void storeImageItem(ImageTopicItem imageItem, int topicId) {
		itemInsertStatement.clearBindings();
		itemInsertStatement.bindLong(1, ITEM_TYPE_IMAGE);
		// Stores the name that ImageTopicItem already lowercased and stripped of its extension.
		// When fillItem rebuilds the item, a name with no dot is kept as is.
		itemInsertStatement.bindString(2, imageItem.getFileName());
		itemInsertStatement.bindString(3, "");
		itemInsertStatement.bindString(4, "");
		itemInsertStatement.bindLong(5, topicId);
		itemInsertStatement.execute();
	}

}
