/*
 * Robolectric tests for the app's start. The splash screen fills the topic-items database from the
 * XML lists and consumes back. After its configured delay it starts the topics list for a result
 * and finishes once that result arrives. Another test checks that a splash destroyed before the
 * delay and restored from its saved state still starts the list exactly once, even after a further
 * recreate. The last test checks the topics rows' text, background colour and text size.
 */
package com.vellarix.emsg.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.vellarix.emsg.lite.model.DBTopicItemsOpenHelper;
import com.vellarix.emsg.lite.model.DBTopicItemsProcessor;
import com.vellarix.emsg.lite.model.TopicItemsXmlParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The start and the topics list. */
@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {
	@After
	public void tearDown() throws Exception {
		TestSupport.resetStatics();
	}

	@Test
	public void splashFillsDatabaseWaitsItsDelayThenOpensTopicsList() throws Exception {
		Activity splash = TestSupport.launchSplash().get();
		// Reads back what the splash wrote, through a second helper opened on the same database.
		DBTopicItemsProcessor processor = new DBTopicItemsProcessor(splash, new DBTopicItemsOpenHelper(splash).getWritableDatabase());
		// Starts at index 1, so LISTS[0] is not checked. Every other list must have more than one
		// item and the same count in the database as in its XML.
		for (int i = 1; i < TopicsListActivity.LISTS.length; i++) {
			int expected = TopicItemsXmlParser.loadItems(splash, TopicsListActivity.LISTS[i]).size();
			assertTrue(expected > 1);
			assertEquals(expected, processor.getItems(TopicsListActivity.LISTS[i]).size());
		}
		processor.cleanup(true);

		// Back returns true, meaning the key press is consumed here.
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		ShadowActivity shadow = shadowOf(splash);
		// Running only the tasks due now starts nothing, so the list does not open on creation.
		TestSupport.idle(0);
		assertNull(shadow.peekNextStartedActivity());
		// Advancing by the resource delay lets the delayed start run.
		TestSupport.idle(splash.getResources().getInteger(R.integer.screen_splash_delay));
		// The list is started for a result, so the splash learns when it closes.
		ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
		assertEquals(TopicsListActivity.class.getName(), next.intent.getComponent().getClassName());

		assertFalse(splash.isFinishing());
		// Returning a cancelled result from the list makes the splash finish.
		shadow.receiveResult(next.intent, Activity.RESULT_CANCELED, null);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashRestoredBeforeTheListOpensStillOpensItOnce() throws Exception {
		ActivityController<? extends Activity> first = TestSupport.launchSplash();
		int delay = first.get().getResources().getInteger(R.integer.screen_splash_delay);
		Bundle saved = new Bundle();
		// Saves state, then destroys the first instance before its delay has passed.
		first.pause().saveInstanceState(saved).stop().destroy();
		// Idling past the delay shows that the destroyed instance starts nothing.
		TestSupport.idle(delay);
		assertNull(shadowOf(first.get()).getNextStartedActivityForResult());

		// A new splash built from the saved bundle must schedule the start again.
		ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup(saved);
		TestSupport.idle(delay);
		ShadowActivity.IntentForResult next = shadowOf(splash.get()).getNextStartedActivityForResult();
		assertEquals(TopicsListActivity.class.getName(), next.intent.getComponent().getClassName());

		// Once the list has been started, recreating the splash must not start it a second time.
		splash.recreate();
		TestSupport.idle(delay);
		assertNull(shadowOf(splash.get()).getNextStartedActivityForResult());
		// The result reaches the recreated instance, which still finishes.
		shadowOf(splash.get()).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
		assertTrue(splash.get().isFinishing());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void topicsListShowsBookmarksThenTopicTitlesInTheirColours() throws Exception {
		TopicsListActivity list = Robolectric.buildActivity(TopicsListActivity.class).setup().get();
		ListAdapter rows = list.getListView().getAdapter();
		// 22 rows: the bookmarks row at position 0 plus the 21 topics counted at the end.
		assertEquals(22, rows.getCount());
		String[] titles = { "Bookmarks", "Greetings", "Pain", "Family" };
		// Checks the first three rows and the last one. The last is at index 21 because the
		// bookmarks row shifts every topic down by one.
		int[] positions = { 0, 1, 2, 21 };
		int[] colours = { 0xFF33CC66, 0xFF2E7D32, 0xFFC62828, 0xFF4A148C };
		for (int i = 0; i < positions.length; i++) {
			TextView row = (TextView) rows.getView(positions[i], null, list.getListView());
			assertEquals(titles[i], row.getText().toString());
			assertEquals(colours[i], ((ColorDrawable) row.getBackground()).getColor());
			assertEquals(list.getResources().getDimension(R.dimen.screen_topics_text_size), row.getTextSize(), 0.01f);
		}
		// The static topic list holds the topics without the bookmarks row.
		assertEquals(21, TopicsListActivity.getTopics().size());
	}
}
