/*
 * Robolectric tests for the flashcards screen. Topics ticked in a list become a deck shown after
 * Done. A card flips between two texts in different colours, back and next move through the deck
 * and wrap around, and play starts a clip. Other tests check that no card shows with no ticks or
 * with an emptied topic, how the spinner names one or several ticks, and that the free version
 * opens an upgrade dialog whose button closes the screen.
 */
package com.vellarix.emsg.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.vellarix.emsg.lite.model.DBTopicItemsOpenHelper;
import com.vellarix.emsg.lite.model.NormalTopicItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Flashcards. */
@RunWith(RobolectricTestRunner.class)
public class FlashcardsTest {
	/**
	 * Set by open, which every test calls first.
	 */
	private FlashcardsActivity cards;

	@After
	public void tearDown() throws Exception {
		TestSupport.resetStatics();
	}

	private void open(int version) throws Exception {
		// The version is set before the screen is built, because the free version shows its dialog
		// during setup.
		TestSupport.setVersion(version);
		// The topics list screen is set up first and then discarded, leaving behind static state
		// such as the topics behind getTopics.
		Robolectric.buildActivity(TopicsListActivity.class).setup();
		cards = Robolectric.buildActivity(FlashcardsActivity.class).setup().get();
	}

	/**
	 * The row is built on demand rather than taken from the screen, so the tick counts only if the
	 * checkbox reports its change back to the screen.
	 */
	private void tick(int position) {
		ListView topics = cards.findViewById(R.id.topics);
		((CheckBox) topics.getAdapter().getView(position, null, topics).findViewById(R.id.chkItem)).setChecked(true);
	}

	private void press(int button) {
		cards.findViewById(button).performClick();
	}

	private TextView phrase() {
		return cards.findViewById(R.id.txtPhrase);
	}

	private void assertCard(String text, int colour) {
		assertEquals(text, phrase().getText().toString());
		assertEquals(colour, phrase().getCurrentTextColor());
	}

	@Test
	public void tickedTopicsBecomeCardsThatFlipWrapAndPlay() throws Exception {
		open(TestSupport.FULL);
		tick(0);
		tick(2);
		Spinner spinner = cards.findViewById(R.id.spinner);
		// Two ticks produce a count followed by the topics_selected string as the spinner's first
		// entry.
		assertEquals("2 " + cards.getString(R.string.topics_selected), spinner.getAdapter().getItem(0));

		press(R.id.btnDone);
		assertEquals(View.VISIBLE, cards.findViewById(R.id.phrasePanel).getVisibility());
		assertCard("My name is Sam. I am a paramedic.", Color.BLACK);
		// The front text is black. Flipping shows the other side in red, and flipping again
		// restores the front.
		press(R.id.btnFlip);
		assertCard("Me llamo Sam. Soy paramédico.", Color.RED);
		press(R.id.btnFlip);
		assertCard("My name is Sam. I am a paramedic.", Color.BLACK);

		// Back from the first card wraps to the last card of the deck, and next from there wraps
		// to the first.
		press(R.id.btnBack);
		assertCard("Breathe in slowly.", Color.BLACK);
		press(R.id.btnNext);
		assertCard("My name is Sam. I am a paramedic.", Color.BLACK);

		// Makes the named clip playable before play is pressed.
		TestSupport.allowOnlyClip(cards, "greet_1");
		press(R.id.btnPlay);
		// currentPlayer is a static field holding the player that was started.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(NormalTopicItem.currentPlayer).getState());
	}

	@Test
	public void withoutTicksOrPhrasesNoCardShowsAndOneTickIsNamed() throws Exception {
		open(TestSupport.FULL);
		// Done and Flip with nothing ticked leave the panel hidden and the phrase blank.
		press(R.id.btnDone);
		press(R.id.btnFlip);
		assertEquals(View.INVISIBLE, cards.findViewById(R.id.phrasePanel).getVisibility());
		assertEquals("", phrase().getText().toString());

		tick(1);
		Spinner spinner = cards.findViewById(R.id.spinner);
		// A single tick uses the one_topic_selected string instead of a count.
		assertEquals(cards.getString(R.string.one_topic_selected), spinner.getAdapter().getItem(0));

		SQLiteDatabase db = new DBTopicItemsOpenHelper(cards).getWritableDatabase();
		// Removes every item of LISTS[2], the topic behind the row ticked at position 1, so Done
		// finds no phrases and the panel stays hidden.
		db.delete("items", "topic_id = ?", new String[] { String.valueOf(TopicsListActivity.LISTS[2]) });
		db.close();
		press(R.id.btnDone);
		assertEquals(View.INVISIBLE, cards.findViewById(R.id.phrasePanel).getVisibility());
	}

	@Test
	public void freeVersionIsOfferedTheUpgrade() throws Exception {
		open(TestSupport.FREE);
		// The upgrade dialog is already showing right after setup, before any button is pressed.
		AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(upgrade.isShowing());
		assertFalse(cards.isFinishing());
		// The dialog's think button finishes the whole screen, not only the dialog.
		upgrade.findViewById(R.id.alert_dlg_think_button).performClick();
		assertTrue(cards.isFinishing());
	}
}
