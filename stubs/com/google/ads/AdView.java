/*
 * Stand-in for the ad service's banner view: a plain view that lets the layouts inflate and the
 * app call loadAd. It shows no ads and asks no server.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}
}
