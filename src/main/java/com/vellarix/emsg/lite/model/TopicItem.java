package com.vellarix.emsg.lite.model;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * Abstract class that represents the topic item. Possible topic items are NormalTopicItem (the one
 * with CheckBox and sound), HeaderTopicItem the one used as header or ImageTopicItem which is the
 * one that holds only an image.
 * 
 */
public abstract class TopicItem {

	public static interface BookmarkedStateChangedListener {
		public void stateChanged(TopicItem topicItem);
	}

	/**
	 * Each added listener is called on every change; adding the same listener twice makes it run
	 * twice.
	 */
	private ArrayList<BookmarkedStateChangedListener> bookmarkedStateListeners = new ArrayList<BookmarkedStateChangedListener>();

	private boolean bookmarked = false;
	private boolean showBookmarkedState = true;

	/**
	 * -1 marks items with no row id, which covers headers, images and items fresh from the XML.
	 */
	protected final int itemId;
	protected final Context context;

	protected TopicItem(Context context, int itemId) {
		this.context = context;
		this.itemId = itemId;
	}

	public void addBookmarkedStateListener(BookmarkedStateChangedListener bookmarkedStateListener) {
		bookmarkedStateListeners.add(bookmarkedStateListener);
	}

	public int getItemId() {
		return itemId;
	}

	public boolean canBeBookmarked() {
		return itemId >= 0;
	}

	public boolean isBookmarked() {
		return bookmarked;
	}

	/**
	 * Notifies only on an actual change. The subclass hook runs first so its view is updated
	 * before listeners such as the database writer run.
	 */
	public void setBookmarked(boolean bookmarked) {
		if (bookmarked != this.bookmarked) {
			this.bookmarked = bookmarked;
			bookmarkedStateChanged();
			for (BookmarkedStateChangedListener listener : bookmarkedStateListeners) {
				listener.stateChanged(this);
			}
		}
	}

	public boolean isShowBookmarkedState() {
		return showBookmarkedState;
	}

	public void setShowBookmarkedState(boolean showBookmarkedState) {
		this.showBookmarkedState = showBookmarkedState;
	}

	public abstract View getView(View convertView);

	public abstract void onClick();

	public abstract void bookmarkedStateChanged();

	public abstract String getContent();
}
