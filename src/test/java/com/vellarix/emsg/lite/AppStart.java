package com.vellarix.emsg.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its host would: the launcher from the manifest, the splash, then the screen
 * the splash opens, whose title and rows it prints. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@After
	public void tearDown() throws Exception {
		TestSupport.resetStatics();
	}

	@Test
	public void start() throws Exception {
		Activity splash = TestSupport.launchSplash().get();
		TestSupport.idle(splash.getResources().getInteger(R.integer.screen_splash_delay));
		Intent next = shadowOf(splash).getNextStartedActivityForResult().intent;
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		System.out.println("Screen: " + screen.getTitle());
		ListAdapter rows = ((android.app.ListActivity) screen).getListView().getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			System.out.println("  " + ((TextView) rows.getView(i, null, null)).getText());
		}
	}
}
