/*
 * A phrase row with English and Spanish text and a speech clip stored under assets/speech. getView
 * binds the item to a NormalTopicItemView and remembers that view, so a bookmark change can redraw
 * it. onClick plays the clip through one static MediaPlayer shared by all items, so starting a
 * clip stops any other that is playing.
 */
package com.vellarix.emsg.lite.model;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import com.vellarix.emsg.lite.view.NormalTopicItemView;

/**
 * A topic item that has sound.
 * 
 */
public class NormalTopicItem extends TopicItem {

	private static final String SPEECH_FILES_DIR = "speech/";
	private static final String SPEECH_FILES_SUFFIX = ".mp3";

	/**
	 * The view this item was most recently bound to, refreshed by bookmarkedStateChanged.
	 */
	private NormalTopicItemView lastView = null;
	
	private final String englishText;
	private final String spanishText;
	private final String speechFile;

	private final String speechFilePath;

	/**
	 * Static so that only one clip plays across all items at a time.
	 */
	public static MediaPlayer currentPlayer = null;

	public NormalTopicItem(Context context, int itemId, String englishText, String spanishText, String speechFile) {
		super(context, itemId);
		this.englishText = englishText;
		this.spanishText = spanishText;
		this.speechFile = speechFile;
		// For example, speechFile "hello" gives the asset path "speech/hello.mp3".
		this.speechFilePath = SPEECH_FILES_DIR + speechFile + SPEECH_FILES_SUFFIX;
	}

	/**
	 * Used for items parsed from XML. Id -1 makes them unbookmarkable until they are stored and
	 * read back with a database id.
	 */
	public NormalTopicItem(Context context, String englishText, String spanishText, String speechFile) {
		super(context, -1);
		this.englishText = englishText;
		this.spanishText = spanishText;
		this.speechFile = speechFile;
		this.speechFilePath = SPEECH_FILES_DIR + speechFile + SPEECH_FILES_SUFFIX;
	}

	public String getEnglishText() {
		return englishText;
	}

	public String getSpanishText() {
		return spanishText;
	}

	public String getSpeechFile() {
		return speechFile;
	}

	@Override
	public View getView(View convertView) {
		NormalTopicItemView view = null;
		if (convertView != null && convertView instanceof NormalTopicItemView) {
			view = (NormalTopicItemView) convertView;
		} else {
			view = new NormalTopicItemView(context);
		}
		lastView = view;
		view.setData(this);
		return view;
	}

	public void bookmarkedStateChanged() {
		if (lastView != null) {
			lastView.setData(this);
		}
	}
	
	public void onClick() {
		try {
			// Any clip that is still playing is stopped and released before a new player is
			// created.
			if (currentPlayer != null) {
				currentPlayer.stop();
				currentPlayer.release();
				currentPlayer = null;
			}

			AssetFileDescriptor afd = context.getAssets().openFd(speechFilePath);
			currentPlayer = new MediaPlayer();
			currentPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();

			// prepare runs synchronously, so the player is ready before start.
			currentPlayer.prepare();
			currentPlayer.start();

			// When the clip finishes, the shared player is released and cleared, so the next click
			// does not stop a player that was already released.
			currentPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					currentPlayer.release();
					currentPlayer = null;
				}
			});
		} catch (Exception e) {
			// Any failure, such as a missing asset, is only logged, and the click plays nothing. A
			// player that failed is released, so the next click starts clean.
			Log.e("NTI", "Failed to use", e);
			if (currentPlayer != null) {
				currentPlayer.release();
				currentPlayer = null;
			}
		}
	}
	
	/**
	 * Only normal items supply content, which is their English text.
	 */
	public String getContent() {
		return englishText;
	}
}
