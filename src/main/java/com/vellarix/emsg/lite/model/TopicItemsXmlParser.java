/*
 * Turns one topic's XML resource into a list of TopicItem objects using Android's pull parser.
 * loadItems walks the events and, for each item, header or image start tag, hands the parser to a
 * helper. fetchText reads text up to the matching end tag, so the outer loop resumes after that
 * element. Any exception is logged, and the items parsed up to that point are returned.
 */
package com.vellarix.emsg.lite.model;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.util.ArrayList;

/**
 * This is a parser for the topic items. It parses a topic's xml file and fetches all items inside.
 * 
 */
public class TopicItemsXmlParser {

	private static final String ITEM_NORMAL_TAG = "item";
	private static final String ITEM_HEADER_TAG = "header";
	private static final String ITEM_IMAGE_TAG = "image";

	private static final String ITEM_NORMAL_ENGLISH = "english";
	private static final String ITEM_NORMAL_SPANISH = "spanish";
	private static final String ITEM_NORMAL_SPEECH = "speech_file";

	/**
	 * The literal backslash-u sequences found in the text are replaced by the string at the same
	 * index in UNICODE_DECODED. For example, the text backslash-u00F1 becomes ñ. Both arrays must
	 * keep the same length and order.
	 */
	private static final String[] UNICODE_CODES = { "\\u00F1",
			"\\u00C3", 
			"\\u00C2" };
	
	private static final String[] UNICODE_DECODED = { "ñ", 
			"Ã", 
			"Â" };

	/**
	 * The caller passes the XML resource id, which DBTopicItemsOpenHelper also stores as the topic
	 * id.
	 */
	public static ArrayList<TopicItem> loadItems(Context context, int resourceId) {

		XmlResourceParser parser = null;
		ArrayList<TopicItem> items = new ArrayList<TopicItem>();
		try {
			parser = context.getResources().getXml(resourceId);
			// All events other than the three start tags and END_DOCUMENT are skipped.
			while (true) {
				int eventType = parser.next();
				if (XmlResourceParser.START_TAG == eventType && ITEM_NORMAL_TAG.equals(parser.getName())) {
					items.add(fetchNormalTopicItem(parser, context));
					continue;
				} else if (XmlResourceParser.START_TAG == eventType && ITEM_HEADER_TAG.equals(parser.getName())) {
					items.add(new HeaderTopicItem(context, fetchText(parser, ITEM_HEADER_TAG)));
					continue;
				} else if (XmlResourceParser.START_TAG == eventType && ITEM_IMAGE_TAG.equals(parser.getName())) {
					items.add(new ImageTopicItem(context, fetchText(parser, ITEM_IMAGE_TAG)));
					continue;
				} else if (XmlResourceParser.END_DOCUMENT == eventType) {
					break;
				}
			}
		} catch (Exception ex) {
			// Errors are swallowed after logging, so callers get a possibly partial list and never
			// an exception.
			Log.e("TopicItemsLoader", "Exception while parsing topic list for xml:" + resourceId, ex);
		} finally {
			if (parser != null) {
				parser.close();
			}
		}
		return items;
	}

	/**
	 * Reads child elements until the closing item tag. Unknown child tags are consumed and
	 * ignored, and missing fields become empty strings.
	 */
	private static NormalTopicItem fetchNormalTopicItem(XmlResourceParser parser, Context context) throws Exception {

		String english = null;
		String spanish = null;
		String speechFile = null;

		while (true) {
			int eventType = parser.next();
			if (XmlResourceParser.START_TAG == eventType) {
				String tag = parser.getName();
				// fetchText consumes up to the child's end tag, so the next event seen here is the
				// next sibling.
				String text = fetchText(parser, tag);
				if (ITEM_NORMAL_ENGLISH.equals(tag)) {
					english = text;
				} else if (ITEM_NORMAL_SPANISH.equals(tag)) {
					spanish = text;
				} else if (ITEM_NORMAL_SPEECH.equals(tag)) {
					speechFile = text;
				}
			} else if (XmlResourceParser.END_TAG == eventType && ITEM_NORMAL_TAG.equals(parser.getName())) {
				break;
			}
		}

		if (english == null) {
			english = "";
		}
		
		if (spanish == null) {
			spanish = "";
		}

		if (speechFile == null) {
			speechFile = "";
		}

		// Built without a database id, so the item stays unbookmarkable until it is stored and
		// reloaded.
		return new NormalTopicItem(context, english, spanish, speechFile);
	}

	/**
	 * If an element yields several TEXT events, only the last one is kept. An element with no text
	 * returns an empty string.
	 */
	private static String fetchText(XmlResourceParser parser, String endTag) throws Exception {
		String text = null;
		while (true) {
			int eventType = parser.next();
			if (XmlResourceParser.END_TAG == eventType && endTag.equals(parser.getName())) {
				break;
			} else if (XmlResourceParser.TEXT == eventType) {
				text = parser.getText();
			}
		}
		if (text == null) {
			text = "";
		} else {
			for (int i = 0; i < UNICODE_CODES.length; i++) {
				String code = UNICODE_CODES[i];
				String decodedCode = UNICODE_DECODED[i];
				text = text.replace(code, decodedCode);
			}
		}
		return text;
	}
}
