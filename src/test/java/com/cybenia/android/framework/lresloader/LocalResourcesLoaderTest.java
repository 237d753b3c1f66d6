/*
 * Checks that the resource loader resolves string, colour, dimension and raw resources from their
 * names. It also checks that an id name with no match does not fail when the loader is
 * initialised, only when its identifier is read.
 */
package com.cybenia.android.framework.lresloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.vellarix.emsg.lite.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Resources found and loaded by name. */
@RunWith(RobolectricTestRunner.class)
public class LocalResourcesLoaderTest {
	@After
	public void tearDown() throws Exception {
		TestSupport.resetStatics();
	}

	@Test
	public void loadsResourcesByNameAndAnUnknownNameFailsWhenRead() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		StringResource name = new StringResource("application_name");
		ColorResource colour = new ColorResource("screen_topic_item_spanish_text_color");
		DimensionResource size = new DimensionResource("screen_topics_text_size");
		RawResource about = new RawResource("about");
		// All four resource objects are filled by this one call, made with the flag set to true.
		// The later call uses false.
		LocalResourcesLoader.initializeResources(context, true, name, colour, size, about);
		assertEquals("EMSG Lite", name.getContent());
		// The colour content is an int ARGB value, compared after unboxing.
		assertEquals(0xFF9E1B1B, (int) colour.getContent());
		// The dimension content is a float, compared with zero tolerance.
		assertEquals(22f, size.getContent(), 0f);
		// The raw content is an open stream, so try-with-resources closes it after the bytes are
		// read.
		try (InputStream page = about.getContent()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("EMSG Lite"));
		}

		IdResource unknown = new IdResource("no_such_id");
		LocalResourcesLoader.initializeResources(context, false, unknown);
		// The failed lookup surfaces as IllegalStateException only at this read.
		assertThrows(IllegalStateException.class, unknown::getResourceIdentifier);
	}
}
