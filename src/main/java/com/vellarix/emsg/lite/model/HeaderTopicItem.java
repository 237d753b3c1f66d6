/*
 * A header row that shows a label, cannot be bookmarked and does nothing on click. Its text color
 * and size are read from resources once at construction and applied each time getView binds a
 * view.
 */
package com.vellarix.emsg.lite.model;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.vellarix.emsg.lite.R;

/**
 * This class represents a header item.
 * 
 */
public class HeaderTopicItem extends TopicItem {

	private final String headerText;

	private final int viewHeight;
	private final int viewTextColor;
	private float viewTextSize;

	public HeaderTopicItem(Context context, String headerText) {
		// Id -1 makes canBeBookmarked false, so the processor never registers a bookmark listener
		// on headers.
		super(context, -1);
		this.headerText = headerText;
		viewHeight = context.getResources().getDimensionPixelSize(R.dimen.screen_topic_min_list_item_height);
		viewTextColor = context.getResources().getColor(R.color.screen_topic_header_text_color);
		this.viewTextSize = context.getResources().getDimension(R.dimen.screen_topic_header_text_size);
	}
	
	public String getHeaderText() {
		return headerText;
	}

	@Override
	public View getView(View convertView) {
		TextView textView = null;
		// A recycled view is reused only if it is a TextView. Otherwise a new one is created.
		if (convertView != null && convertView instanceof TextView) {
			textView = (TextView) convertView;
		} else {
			textView = new TextView(context);
		}

		textView.setTextColor(viewTextColor);
		// getDimension already returns pixels, so the size is applied in pixel units to avoid
		// scaling it twice.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewTextSize);
		textView.setText(headerText);
		return textView;
	}

	@Override
	public void onClick() {

	}

	/**
	 * Nothing is refreshed, since the header view shows no bookmark state.
	 */
	public void bookmarkedStateChanged() {
		
	}

	@Override
	public String getContent() {
		return null;
	}

}
