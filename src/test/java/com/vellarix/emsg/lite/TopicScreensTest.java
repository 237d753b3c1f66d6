/*
 * Checks the topic list, the topic screen, phrase audio and bookmarks through Robolectric
 * activities and the app's SQLite store. openTopic builds a fresh TopicsListActivity, clicks a row
 * and builds TopicActivity from the intent that row started for a result. It keeps the list in a
 * field so a result can be handed back to it. rows reads a screen's TopicItemsAdapter, while
 * bookmarkCount opens its own DBTopicItemsProcessor, so a count reflects what was written to the
 * database rather than the adapter's state. tearDown resets statics such as the current
 * MediaPlayer and the VersionTracker singleton between tests.
 */
package com.vellarix.emsg.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellarix.emsg.lite.model.DBTopicItemsOpenHelper;
import com.vellarix.emsg.lite.model.DBTopicItemsProcessor;
import com.vellarix.emsg.lite.model.HeaderTopicItem;
import com.vellarix.emsg.lite.model.ImageTopicItem;
import com.vellarix.emsg.lite.model.NormalTopicItem;
import com.vellarix.emsg.lite.model.TopicItem;
import com.vellarix.emsg.lite.view.TopicItemsAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

/** The topic screen, phrase audio, bookmarks on the topic screen and the bookmarks screen. */
@RunWith(RobolectricTestRunner.class)
public class TopicScreensTest {
	/**
	 * Reassigned by each openTopic call, so it holds the most recently built list screen.
	 */
	private TopicsListActivity list;

	@After
	public void tearDown() throws Exception {
		TestSupport.resetStatics();
	}

	private ActivityController<TopicActivity> openTopic(int position) {
		list = Robolectric.buildActivity(TopicsListActivity.class).setup().get();
		// Position and id are both the row index; the intent is read back as one started for a
		// result.
		list.getListView().performItemClick(null, position, position);
		Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(TopicActivity.class, intent).setup();
	}

	private static TopicItemsAdapter rows(Activity screen) {
		return (TopicItemsAdapter) ((ListView) screen.findViewById(android.R.id.list)).getAdapter();
	}

	private static int bookmarkCount(Activity screen) {
		// A new helper and processor are made on each call and closed with cleanup(true), so each
		// count reads the stored bookmarks.
		DBTopicItemsProcessor processor = new DBTopicItemsProcessor(screen, new DBTopicItemsOpenHelper(screen).getWritableDatabase());
		int count = processor.getBookmarkedItems().size();
		processor.cleanup(true);
		return count;
	}

	/**
	 * Pinning the density to xhdpi makes getDimension and the rows' text sizes come from the same
	 * resource values.
	 */
	@Test
	@Config(qualifiers = "xhdpi")
	public void tappingATopicShowsItsItemsAndBackHandsItsNameToThePasscodeScreen() throws Exception {
		TopicActivity topic = openTopic(2).get();
		assertEquals("Pain", topic.getTitle());
		TopicItemsAdapter rows = rows(topic);
		// Topic two has four rows: a header repeating the title first, with the phrase under test
		// in the last row.
		assertEquals(4, rows.getCount());
		assertEquals("Pain", ((HeaderTopicItem) rows.getItem(0)).getHeaderText());
		NormalTopicItem phrase = (NormalTopicItem) rows.getItem(3);
		assertEquals("Point with one finger.", phrase.getEnglishText());
		assertEquals("Señale con un dedo.", phrase.getSpanishText());
		float headerSize = topic.getResources().getDimension(R.dimen.screen_topic_header_text_size);
		assertEquals(headerSize, ((TextView) rows.getView(0, null, null)).getTextSize(), 0.01f);
		// A phrase row is a group whose first child holds the English and Spanish text views, in
		// that order.
		ViewGroup texts = (ViewGroup) ((ViewGroup) rows.getView(3, null, null)).getChildAt(0);
		float itemSize = topic.getResources().getDimension(R.dimen.screen_topic_item_text_size);
		assertEquals(itemSize, ((TextView) texts.getChildAt(0)).getTextSize(), 0.01f);
		assertEquals(itemSize, ((TextView) texts.getChildAt(1)).getTextSize(), 0.01f);

		// openTopic(17) replaces the list field, so the back result below is delivered to this
		// second list screen, not the first.
		TopicItemsAdapter exam = rows(openTopic(17).get());
		// Row one of topic 17 is an image row whose drawable was found from its file name.
		assertNotNull(((ImageView) exam.getView(1, null, null)).getDrawable());

		topic.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_OK, shadowOf(topic).getResultCode());
		// The result intent carries the topic name; once the list has it, the passcode menu item
		// passes "Pain" on as an extra.
		shadowOf(list).receiveResult(new Intent(list, TopicActivity.class), Activity.RESULT_OK, shadowOf(topic).getResultIntent());
		shadowOf(list).clickMenuItem(R.id.menu_full_menu_item_lilly_passcode);
		Intent passcode = shadowOf(list).getNextStartedActivity();
		assertEquals(LillyPasscodeActivity.class.getName(), passcode.getComponent().getClassName());
		assertEquals("Pain", passcode.getStringExtra(LillyPasscodeActivity.LAST_TOPIC_NAME_EXTRA_KEY));
	}

	@Test
	public void tappingAPhrasePlaysItsClipUntilTheScreenPauses() throws Exception {
		ActivityController<TopicActivity> controller = openTopic(1);
		// Only greet_1 gets media info, so the player can prepare only if the tapped phrase uses
		// that clip.
		TestSupport.allowOnlyClip(controller.get(), "greet_1");
		controller.get().getListView().performItemClick(null, 1, 1);
		// The started player is kept in the static NormalTopicItem.currentPlayer, which
		// resetStatics clears afterwards.
		MediaPlayer player = NormalTopicItem.currentPlayer;
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());

		// Pausing the screen releases the player: it ends in END and the static slot is left
		// empty.
		controller.pause();
		assertNull(NormalTopicItem.currentPlayer);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void longPressAndCheckBoxStoreTheBookmark() {
		TopicActivity topic = openTopic(1).get();
		ListView listView = topic.getListView();
		// Calls the listener directly; the first option of the dialog it opens bookmarks row 1.
		listView.getOnItemLongClickListener().onItemLongClick(listView, null, 1, 1);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		assertEquals(1, bookmarkCount(topic));

		// The row's second child is the bookmark check box; passing the list view as parent builds
		// the row as the list would.
		CheckBox check = (CheckBox) ((ViewGroup) rows(topic).getView(1, null, listView)).getChildAt(1);
		assertTrue(check.isChecked());
		// Unchecking deletes the stored bookmark and checking stores it again, as the counts show.
		check.setChecked(false);
		assertEquals(0, bookmarkCount(topic));
		check.setChecked(true);

		// A fresh list and topic screen read the bookmark back from the database: row 1 is marked
		// and row 2 is not.
		TopicActivity again = openTopic(1).get();
		assertTrue(rows(again).getItem(1).isBookmarked());
		assertFalse(rows(again).getItem(2).isBookmarked());
	}

	@Test
	public void bookmarksScreenListsBookmarkedPhrasesForTheFullVersion() throws Exception {
		// The full version is written before any screen opens; without it, the bookmarks screen
		// offers the upgrade instead, as the next test shows.
		TestSupport.setVersion(TestSupport.FULL);
		TopicActivity topic = openTopic(3).get();
		// Setting the flag on the adapter item is enough for the bookmarks screen to list the
		// phrase.
		rows(topic).getItem(2).setBookmarked(true);

		BookmarksActivity bookmarks = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
		ListView listView = bookmarks.getListView();
		assertEquals("Breathe in slowly.", ((NormalTopicItem) rows(bookmarks).getItem(0)).getEnglishText());
		assertFalse(bookmarks.isFinishing());
		// The first option of a long press on the bookmarks screen removes the bookmark from the
		// store.
		listView.getOnItemLongClickListener().onItemLongClick(listView, null, 0, 0);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		assertEquals(0, bookmarkCount(bookmarks));
	}

	@Test
	public void bookmarksScreenOffersTheUpgradeToTheFreeVersionAndClosesWhenAnswered() {
		// With no version file the app runs as free; each pass builds a new bookmarks screen and
		// presses a different button of the upgrade dialog it opens at once.
		for (int button : new int[] { R.id.alert_dlg_think_button, R.id.alert_dlg_audio_unlock_button }) {
			BookmarksActivity bookmarks = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
			AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(upgrade.isShowing());
			upgrade.findViewById(button).performClick();
			assertFalse(upgrade.isShowing());
			assertTrue(bookmarks.isFinishing());
		}
	}

	@Test
	public void imageItemsFindTheirDrawableAndNormalItemsLeaveOutHeadersAndImages() {
		// An activity that is only created, not set up, is enough as a context for the item and
		// database classes.
		Activity context = Robolectric.buildActivity(Activity.class).get();
		// The name is lower-cased and its extension is dropped: "Body_Front.PNG" gives
		// "body_front".
		assertEquals("body_front", new ImageTopicItem(context, "Body_Front.PNG").getFileName());

		DBTopicItemsProcessor processor = new DBTopicItemsProcessor(context, new DBTopicItemsOpenHelper(context).getWritableDatabase());
		// For this list only NormalTopicItem entries come back, two of them.
		List<TopicItem> cards = processor.getNormalItems(TopicsListActivity.LISTS[17]);
		processor.cleanup(true);
		assertEquals(2, cards.size());
		for (TopicItem card : cards) {
			assertTrue(card instanceof NormalTopicItem);
		}
	}
}
