/*
 * An item that shows a single drawable picked by name. The drawable is looked up and loaded once
 * in the constructor and set on each view getView returns. The item has no click action and cannot
 * be bookmarked.
 */
package com.vellarix.emsg.lite.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Class representing a topic item that only contains image.
 * 
 */
public class ImageTopicItem extends TopicItem {

	private final String imageFile;
	private final int viewHeight;

	private final Drawable image;

	public ImageTopicItem(Context context, String imageFileName) {
		super(context, -1);
		// A name with a dot is lowercased and its last four characters are cut. For example,
		// "Map.png" becomes "map". A name without a dot keeps its case.
		if (imageFileName.contains(".")) {
			imageFile = imageFileName.toLowerCase().substring(0, imageFileName.length() - 4);
		} else {
			this.imageFile = imageFileName;
		}
		// The drawable is resolved by name from the app's own drawable resources.
		int imageResourceId = context.getResources().getIdentifier(imageFile, "drawable", context.getPackageName());
		image = context.getResources().getDrawable(imageResourceId);
		viewHeight = image.getMinimumHeight();
	}

	@Override
	public View getView(View convertView) {
		ImageView imageView = null;
		// A recycled view is reused only if it is an ImageView.
		if (convertView != null && convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(context);
		}
		imageView.setImageDrawable(image);
		return imageView;
	}

	public String getFileName() {
		return imageFile;
	}

	@Override
	public void onClick() {

	}

	public void bookmarkedStateChanged() {

	}

	@Override
	public String getContent() {
		return null;
	}
}
