/*
 * Checks an on-screen log that appends lines to a TextView inside a ScrollView. Plain messages,
 * byte arrays shown either as decoded text or as a number list depending on a flag, a null array
 * and a separator line each end in a newline. Clearing empties the view.
 */
package com.cybenia.android.framework.util.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellarix.emsg.lite.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The on-screen log. */
@RunWith(RobolectricTestRunner.class)
public class IMLogTest {
	@After
	public void tearDown() throws Exception {
		TestSupport.resetStatics();
	}

	@Test
	public void showsLinesAndBytesThenClears() {
		Context context = RuntimeEnvironment.getApplication();
		TextView display = new TextView(context);
		IMLog log = new IMLog(new ScrollView(context), display);
		log.log("start");
		// The same two bytes appear as text here and as their numeric list in the next call, with
		// the boolean choosing the form.
		log.log("text", new byte[] { 104, 105 }, true);
		log.log("numbers", new byte[] { 104, 105 }, false);
		// A null array is shown as "[null]", even with the text flag set.
		log.log("none", null, true);
		log.logSeparator();
		assertEquals("start\ntext: hi\nnumbers: [104, 105]\nnone: [null]\n-----------------------\n", display.getText().toString());
		log.clear();
		assertEquals("", display.getText().toString());
	}
}
