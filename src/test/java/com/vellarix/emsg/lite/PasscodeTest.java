/*
 * Drives the passcode activation screen under Robolectric against a local HTTP server,
 * ActivationServerStandIn, that answers every code with Success false. open starts that server on
 * the port named by the emsg.activation.server property, or leaves it off, and then builds the
 * screen. activate types a code, presses Activate and idles the main looper until the progress
 * dialog gives way to the answer alert, whose text it returns. tearDown stops the server and
 * resets statics, so LillyPasscodeActivity.activationAttemptsNumber cannot carry refusals from one
 * test into the next.
 */
package com.vellarix.emsg.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.vellarix.activation.ActivationServerStandIn;
import com.vellarix.billing.VersionTracker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.Collections;

/** Passcode activation against the licence-server stand-in, which always refuses. */
@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {
	private ActivationServerStandIn server;
	private LillyPasscodeActivity screen;

	@After
	public void tearDown() throws Exception {
		if (server != null) {
			server.stop();
		}
		TestSupport.resetStatics();
	}

	private void open(boolean serverListening) throws Exception {
		if (serverListening) {
			// With the server off, nothing listens on this port, which is how the last test gets
			// the no-connection alert.
			server = new ActivationServerStandIn(URI.create(System.getProperty("emsg.activation.server")).getPort());
		}
		screen = Robolectric.buildActivity(LillyPasscodeActivity.class).setup().get();
	}

	private EditText code() {
		return screen.findViewById(R.id.screen_lilly_passcode_editTextPassword);
	}

	/** Types the code, presses Activate and waits for the answer; returns the alert's text. */
	private String activate(String typed) throws Exception {
		code().setText(typed);
		screen.findViewById(R.id.screen_lilly_passcode_buttonActivate).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// The answer comes later, so the progress dialog must already be showing right after the
		// click.
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		// idleUntil idles the main looper every 10 ms until the newest dialog is no longer the
		// progress one, and fails after 10 seconds.
		TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != progress);
		assertFalse(progress.isShowing());
		// textView1 is read from whichever dialog was shown last, so this relies on the answer
		// alert being the newest dialog.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView1)).getText().toString();
	}

	@Test
	public void refusedPasscodesRaiseTheInvalidAlertThenTheContactOne() throws Exception {
		open(true);
		String invalid = screen.getString(R.string.screen_lilly_passcode_msg_invalid_pwd);
		assertEquals(invalid, activate("abcd1234"));
		// The server keeps each raw query, so one press sent exactly one request, carrying the
		// typed code and the device type.
		assertEquals(Collections.singletonList("ActivationCode=abcd1234&DeviceType=Android"), server.getReceivedQueries());
		assertEquals(invalid, activate("ABCD5678"));
		// Attempts are counted across presses: refusals one and two give the invalid-password
		// text, and the third gives the contact-representative text.
		assertEquals(screen.getString(R.string.screen_lilly_passcode_msg_contact_representative), activate("wxyz0000"));
		assertEquals(3, server.getReceivedQueries().size());
		// A refused code leaves the audio version locked.
		assertFalse(VersionTracker.getInstance(screen).isAudioAvailable());
	}

	@Test
	public void shortCodeIsRefusedAtOnceAndOtherSymbolsAreFilteredOut() throws Exception {
		open(true);
		code().setText("abc123");
		// The screen's input filter drops "#" but keeps "d", so six typed symbols plus one
		// accepted symbol give seven.
		code().getText().append("#");
		code().getText().append("d");
		assertEquals("abc123d", code().getText().toString());
		screen.findViewById(R.id.screen_lilly_passcode_buttonActivate).performClick();
		// Seven symbols are refused on the device with a toast: no progress dialog appears and the
		// server receives nothing.
		assertEquals("Eight-symbol password is needed.", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(server.getReceivedQueries().isEmpty());

		// The More button starts LillyPasscodeMoreActivity; the note is built from that started
		// intent, and its Hide button finishes it.
		screen.findViewById(R.id.screen_lilly_passcode_buttonMore).performClick();
		Intent more = shadowOf(screen).getNextStartedActivity();
		LillyPasscodeMoreActivity note = Robolectric.buildActivity(LillyPasscodeMoreActivity.class, more).setup().get();
		note.findViewById(R.id.screen_lilly_passcode_more_buttonHide).performClick();
		assertTrue(note.isFinishing());
	}

	@Test
	public void withNoServerTheAlertSaysThereIsNoConnection() throws Exception {
		open(false);
		// No server answers, so the alert reports a missing connection rather than a refusal.
		assertEquals("There is no Internet connection.", activate("abcd1234"));
	}
}
