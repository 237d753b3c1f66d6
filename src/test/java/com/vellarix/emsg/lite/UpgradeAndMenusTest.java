/*
 * Covers the upgrade dialog, the list screen's options menu, version tracking and usage logging on
 * TopicsListActivity. Here BillingService's checkBillingSupported always reports false, so each
 * store route ends in the billing-not-supported alert that assertBillingNotSupported checks. press
 * clicks a button on the newest dialog and asserts that the dialog closed. Version state comes
 * from the file written by TestSupport.setVersion or from VersionTracker, whose cached singleton
 * the tests clear so that it reloads what was saved.
 */
package com.vellarix.emsg.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.vellarix.billing.Consts;
import com.vellarix.billing.ResponseHandler;
import com.vellarix.billing.VersionTracker;
import com.vellarix.emsg.lite.tools.StatisticsCollector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The upgrade dialog, options menus, version tracking and usage statistics. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeAndMenusTest {
	@After
	public void tearDown() throws Exception {
		TestSupport.resetStatics();
	}

	private static TopicsListActivity openList() {
		return Robolectric.buildActivity(TopicsListActivity.class).setup().get();
	}

	private static Dialog press(int button) {
		// Takes whatever dialog was shown last, so callers must open the upgrade dialog first.
		Dialog upgrade = ShadowDialog.getLatestDialog();
		upgrade.findViewById(button).performClick();
		assertFalse(upgrade.isShowing());
		return upgrade;
	}

	private static void assertBillingNotSupported(TopicsListActivity list) {
		// The unsupported answer surfaces as this alert with the billing_not_supported message.
		AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(answer.isShowing());
		assertEquals(list.getString(R.string.billing_not_supported_message), shadowOf(answer).getMessage().toString());
	}

	@Test
	public void firstRunDialogShowsOnceAndItsButtonsAct() {
		TopicsListActivity list = openList();
		// The first open shows the first-run upgrade dialog; its think button just closes it.
		Dialog first = press(R.id.alert_dlg_think_button);
		// A second list screen shows no new dialog, so the latest dialog is still the first one.
		openList();
		assertSame(first, ShadowDialog.getLatestDialog());

		// Opens the upgrade dialog again for each button tried.
		TopicsListActivity.alertFeatureNotAvailable(list, false, list);
		// Both store buttons end in the billing-not-supported alert.
		press(R.id.alert_dlg_audio_unlock_button);
		assertBillingNotSupported(list);
		TopicsListActivity.alertFeatureNotAvailable(list, false, list);
		press(R.id.alert_dlg_full_unlock_button);
		assertBillingNotSupported(list);
		TopicsListActivity.alertFeatureNotAvailable(list, false, list);
		// The passcode button opens LillyPasscodeActivity while the list stays open.
		press(R.id.alert_dlg_lilly_unlock_button);
		assertEquals(LillyPasscodeActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertFalse(list.isFinishing());
	}

	@Test
	public void listMenuOpensEachScreenAndReportsIt() {
		TopicsListActivity list = openList();
		int[] items = { R.id.menu_full_menu_item_disclaimer, R.id.menu_full_menu_item_info, R.id.menu_full_menu_item_flashcards,
				R.id.menu_full_menu_item_bookmarks, R.id.menu_full_menu_item_lilly_passcode };
		Class<?>[] screens = { DisclaimerActivity.class, InfoActivity.class, FlashcardsActivity.class, BookmarksActivity.class,
				LillyPasscodeActivity.class };
		// Items and screens are paired by index; each click must start the matching screen.
		for (int i = 0; i < items.length; i++) {
			shadowOf(list).clickMenuItem(items[i]);
			assertEquals(screens[i].getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		}
		List<String> events = new ArrayList<>();
		// StatisticsCollector writes its events to the log under its tag, and they are read back
		// here; containsAll allows other events among them.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(StatisticsCollector.TAG)) {
			events.add(item.msg);
		}
		assertTrue(events.containsAll(List.of("flashcards_selected", "bookmarks_selected", "passcode_page")));

		// Removing ads goes to the store, so it too meets the unsupported answer.
		shadowOf(list).clickMenuItem(R.id.menu_full_menu_item_remove_add);
		assertBillingNotSupported(list);
	}

	@Test
	public void purchaseAndPasscodeItemsGoOnceAudioIsAvailable() throws Exception {
		// AUDIO is written as one byte before the screen opens, so the list starts as the audio
		// version.
		TestSupport.setVersion(TestSupport.AUDIO);
		TopicsListActivity list = openList();
		// A RoboMenu lets the created items be looked up directly.
		RoboMenu menu = new RoboMenu(list);
		list.onCreateOptionsMenu(menu);
		assertNull(menu.findItem(R.id.menu_full_menu_item_remove_add));
		assertNull(menu.findItem(R.id.menu_full_menu_item_lilly_passcode));
		assertNotNull(menu.findItem(R.id.menu_full_menu_item_bookmarks));
		// The ad banner is hidden for the audio version.
		assertEquals(View.GONE, list.findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void purchaseStateChangeSavesTheVersionAndHidesAds() throws Exception {
		TopicsListActivity list = openList();
		View adView = list.findViewById(R.id.adView);
		assertEquals(View.VISIBLE, adView.getVisibility());

		// The change is posted to the observer's handler, so the main looper must idle before the
		// ad view updates.
		ResponseHandler.purchaseResponse(Consts.PurchaseState.PURCHASED, list.getString(R.string.audio_version), 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, adView.getVisibility());
		// Clearing the cached tracker makes getInstance reload the saved version: audio is
		// available but the full version is not.
		TestSupport.setField(VersionTracker.class, null, "instance", null);
		VersionTracker audio = VersionTracker.getInstance(list);
		assertTrue(audio.isAudioAvailable());
		assertFalse(audio.isFullVersion());

		// A Lilly state change naming the full version is also saved, as the reload below shows.
		audio.onLillyStateChange(list.getString(R.string.full_version));
		TestSupport.setField(VersionTracker.class, null, "instance", null);
		assertTrue(VersionTracker.getInstance(list).isFullVersion());
	}
}
