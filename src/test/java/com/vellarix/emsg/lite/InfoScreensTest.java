/*
 * Robolectric tests of the info-type screens. Each screen is built and set up, its content is
 * checked, and its menu items and links are clicked. Mail and browser actions are checked by
 * unpacking the chooser intent the screen started and comparing its title, action and extras with
 * string resources. Close items must leave the screen finishing.
 */
package com.vellarix.emsg.lite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The info, disclaimer, about, contacts and details screens and their menus. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
	@After
	public void tearDown() throws Exception {
		TestSupport.resetStatics();
	}

	/**
	 * Runs the full create, start and resume sequence, so views and menus exist before any click.
	 */
	private static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** The intent inside the chooser the screen started last, after checking the chooser's title. */
	private static Intent chosen(Activity screen, int titleId) {
		// Each call consumes one started intent, so each check sees the start caused by the click
		// just before it.
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(screen.getString(titleId), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		// EXTRA_INTENT holds the intent the chooser offers, which carries the action and extras
		// the callers check.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private static void assertBrowser(Activity screen, int urlId) {
		Intent view = chosen(screen, R.string.x_tools_browser_chooser_title);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// getDataString gives the URI as text, compared with the URL string resource.
		assertEquals(screen.getString(urlId), view.getDataString());
	}

	private static void assertMail(Activity screen, int addressId, int subjectId, int bodyId) {
		Intent send = chosen(screen, R.string.x_tools_email_chooser_title);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// EXTRA_EMAIL must be a one-element String array holding the resource address.
		assertArrayEquals(new String[] { screen.getString(addressId) }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(screen.getString(subjectId), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(screen.getString(bodyId), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	private static String text(Activity screen) {
		ViewGroup content = screen.findViewById(android.R.id.content);
		// Takes the first child of the first child of the content frame, so each screen's layout
		// must keep its text view in that place.
		return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString();
	}

	private static void assertClosesWith(Activity screen, int item) {
		// Clicking through the shadow sends the item to the activity's menu handler.
		shadowOf(screen).clickMenuItem(item);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void infoAndAboutShowTheirPagesAndDisclaimerItsText() {
		InfoActivity info = open(InfoActivity.class);
		// getLastLoadData returns the string passed to loadData, so the check sees the raw HTML
		// rather than a rendering.
		String page = shadowOf((WebView) info.findViewById(R.id.screen_info_info_view)).getLastLoadData().data;
		assertTrue(page.contains("<h2>How to use</h2>"));
		assertClosesWith(info, R.id.screen_info_menu_item_close);

		DisclaimerActivity disclaimer = open(DisclaimerActivity.class);
		assertEquals(disclaimer.getString(R.string.screen_disclaimer_disclaimer), text(disclaimer));
		assertClosesWith(disclaimer, R.id.screen_disclaimer_menu_item_close);

		AboutActivity about = open(AboutActivity.class);
		page = shadowOf((WebView) about.findViewById(R.id.screen_about_about_view)).getLastLoadData().data;
		assertTrue(page.contains("<h2>EMSG Lite</h2>"));
		// Mail from the about screen goes through the email chooser with that screen's address,
		// subject and body strings.
		shadowOf(about).clickMenuItem(R.id.screen_about_menu_item_email);
		assertMail(about, R.string.screen_about_email_address, R.string.screen_about_email_subject, R.string.screen_about_email_body);
		assertClosesWith(about, R.id.screen_about_menu_item_close);
	}

	@Test
	public void contactsAndDetailsOpenMailAndTheirSites() {
		ContactsActivity contacts = open(ContactsActivity.class);
		contacts.findViewById(R.id.screen_contacts_facebook_link).performClick();
		assertBrowser(contacts, R.string.screen_contacts_facebook_link);
		contacts.findViewById(R.id.screen_contacts_youtube_link).performClick();
		assertBrowser(contacts, R.string.screen_contacts_youtube_link);
		contacts.findViewById(R.id.screen_contacts_vellarix_link).performClick();
		// Both this link and the web menu item below open the same screen_contacts_web address.
		assertBrowser(contacts, R.string.screen_contacts_web);
		shadowOf(contacts).clickMenuItem(R.id.screen_contacts_menu_item_web);
		assertBrowser(contacts, R.string.screen_contacts_web);
		shadowOf(contacts).clickMenuItem(R.id.screen_contacts_menu_item_email);
		assertMail(contacts, R.string.screen_contacts_email, R.string.screen_contacts_email_subject, R.string.screen_contacts_email_body);

		DetailsActivity details = open(DetailsActivity.class);
		assertEquals(details.getString(R.string.screen_details_details), text(details));
		shadowOf(details).clickMenuItem(R.id.screen_details_menu_item_email);
		assertMail(details, R.string.screen_details_email, R.string.screen_details_email_subject, R.string.screen_details_email_body);
		// Details has two web items, each checked against its own URL string.
		shadowOf(details).clickMenuItem(R.id.screen_details_menu_item_web_vellarix);
		assertBrowser(details, R.string.screen_details_www_vellarix);
		shadowOf(details).clickMenuItem(R.id.screen_details_menu_item_web_emsg);
		assertBrowser(details, R.string.screen_details_www_emsg);
		assertClosesWith(details, R.id.screen_details_menu_item_close);
	}
}
