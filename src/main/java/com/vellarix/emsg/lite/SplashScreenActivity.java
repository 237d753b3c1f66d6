package com.vellarix.emsg.lite;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;

import com.vellarix.emsg.lite.model.DBTopicItemsOpenHelper;
import com.vellarix.emsg.lite.tools.StatisticsCollector;

public class SplashScreenActivity extends Activity {

	private static final String MAIN_SCREEN_LAUNCHED_BUNDLE_KEY = "com.vellarix.emsg.lite.SplashScreenActivity.MAIN_SCREEN_LAUNCHED_BUNDLE_KEY";

	/**
	 * Created on the main thread, so the launch runs there even though the worker thread sends the
	 * message. An instance destroyed by recreation drops it; the new instance launches instead.
	 */
	private Handler launcher = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			removeMessages(0);
			if (!isDestroyed()) {
				launchMainScreen();
			}
		}
	};

	private Thread initialDBFillerThread = new Thread() {
		public void run() {
			// upgrading the database if version has changed.
			long start = SystemClock.uptimeMillis();
			Log.d("Splash", "Initial data importing begin:"+start);
			DBTopicItemsOpenHelper openHelper = new DBTopicItemsOpenHelper(SplashScreenActivity.this);
			SQLiteDatabase db = openHelper.getWritableDatabase();
			db.close();
			long end = SystemClock.uptimeMillis();
			Log.d("Splash", "Initial data importing end:"+end);
			long loadedIn = end - start;
			Log.d("Splash", "Loading took:"+loadedIn);
			// The splash stays up for at least splashTime ms, including load time. For example,
			// 3000 minus a 1200 ms load waits 1800 more; a load longer than splashTime launches at
			// once.
			long delayTime = splashTime - loadedIn;
			if (0 > delayTime) {
				delayTime = 0;
			}
			launcher.sendEmptyMessageDelayed(0, delayTime);
		}
	};

	private int splashTime = 0;

	private boolean mainScreenLaunched = false;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.screen_splash_new);

		splashTime = getResources().getInteger(
				R.integer.screen_splash_delay);

		if (savedInstanceState == null) {
			initialDBFillerThread.start();
		} else if (!savedInstanceState.getBoolean(MAIN_SCREEN_LAUNCHED_BUNDLE_KEY)) {
			// Recreated before the main screen was launched: the earlier instance's thread, or the
			// first screen that opens the database, fills it, and this instance launches.
			launcher.sendEmptyMessageDelayed(0, splashTime);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(MAIN_SCREEN_LAUNCHED_BUNDLE_KEY, mainScreenLaunched);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key is swallowed, so the splash screen cannot be left before the main screen
		// starts.
		return KeyEvent.KEYCODE_BACK == event.getKeyCode() || super.onKeyDown(keyCode, event);
	}

	private void launchMainScreen() {
		mainScreenLaunched = true;
		Intent intent = new Intent(SplashScreenActivity.this,
				TopicsListActivity.class);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result from the main screen, including Back, closes the splash rather than showing
		// it again.
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		StatisticsCollector.onStart(this);
		StatisticsCollector.appStarted(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		StatisticsCollector.onStop(this);
	}

}
