/*
 * Builds and fills the SQLite database that holds every topic's items and the user's bookmarks.
 * The constructor sets the database file name and schema version, and the framework then calls
 * onCreate for a new file or onUpgrade for an older version. Both paths create the items and
 * bookmarks tables first and then load each topic's XML through TopicItemsXmlParser. The rows are
 * written with DBTopicItemsProcessor inside one transaction.
 */
package com.vellarix.emsg.lite.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vellarix.emsg.lite.R;
import com.vellarix.emsg.lite.TopicsListActivity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Database open helper manager class. This class is responsible for 2 tasks: 1> fill the
 * <code>SQLite</code> database with topic items data if necessary 2> make sure no outdated data is
 * used.
 * 
 */
public class DBTopicItemsOpenHelper extends SQLiteOpenHelper {

	private final Context context;
	private static final String DB_NAME = "topic_items";

	public DBTopicItemsOpenHelper(Context context) {
		// The file name carries the version name and code, so each new app build opens a new file
		// that onCreate fills from scratch. For example, versionName "1.2" and versionCode 5 give
		// "topic_items1.2_5". The schema version comes from the db_version integer resource.
		super(context, DB_NAME + getVersionName(context), null, context.getResources().getInteger(R.integer.db_version));
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Tables must exist before fillData runs, because the processor compiles its INSERT
		// statements against them.
		createTables(db);
		fillData(db);
	}

	private void dropTables(SQLiteDatabase db) {
		db.beginTransaction();
		try {
			db.execSQL("DROP TABLE IF EXISTS items");
			db.execSQL("DROP TABLE IF EXISTS bookmarks");
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

	}

	private void createTables(SQLiteDatabase db) {
		db.beginTransaction();
		try {
			db.execSQL("CREATE TABLE items (" //
					+ " item_id INTEGER PRIMARY KEY, " //
					+ " item_type INTEGER NOT NULL, " //
					+ " english_text TEXT NOT NULL, " //
					+ " spanish_text TEXT NOT NULL, " //
					+ " speech_file TEXT NOT NULL, " //
					+ " topic_id INTEGER NOT NULL)");
			db.execSQL("CREATE TABLE bookmarks (" //
					+ " bookmark_id INTEGER PRIMARY KEY, "//
					+ " item_id INTEGER NOT NULL UNIQUE)");
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private void fillData(SQLiteDatabase db) {
		DBTopicItemsProcessor topicItemsProcessor = new DBTopicItemsProcessor(context, db);
		db.beginTransaction();
		try {
			// Index 0 of LISTS is skipped, so only entries from index 1 on are loaded into the
			// database.
			for (int i = 1; i < TopicsListActivity.LISTS.length; i++) {
				int topicId = TopicsListActivity.LISTS[i];
				// loadItems catches its own parse errors and returns what it read so far, so one
				// bad topic file adds fewer rows but does not abort the transaction.
				ArrayList<TopicItem> items = TopicItemsXmlParser.loadItems(context, topicId);
				Iterator<TopicItem> iter = items.iterator();
				while (iter.hasNext()) {
					topicItemsProcessor.storeItem(iter.next(), topicId);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			// Passing false closes only the compiled statements and leaves the database open,
			// because the open helper owns it.
			topicItemsProcessor.cleanup(false);
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrade drops and rebuilds both tables, so existing bookmarks are lost along with the
		// old items.
		dropTables(db);
		createTables(db);
		fillData(db);
	}

	public static String getVersionName(Context context) {
		String version = null;
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// If the package lookup fails, version stays null and is returned as null.
			version = pinfo.versionName + "_" + pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return version;
	}
}
