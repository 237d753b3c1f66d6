package com.vellarix.emsg.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;

import com.cybenia.android.framework.async.TaskManager;
import com.vellarix.billing.VersionTracker;
import com.vellarix.emsg.lite.model.NormalTopicItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Helpers shared by the tests: Robolectric keeps statics from one test to the next. */
public final class TestSupport {
	static final int FREE = 0, AUDIO = 1, FULL = 2;

	/** Clears the statics the app sets once per process; called after each test. */
	public static void resetStatics() throws Exception {
		setField(TaskManager.class, null, "instance", null);
		setField(VersionTracker.class, null, "instance", null);
		LillyPasscodeActivity.activationAttemptsNumber = 0;
		NormalTopicItem.currentPlayer = null;
		DataSource.reset();
	}

	/** Writes the version file as a purchase or passcode would; the test's own setup. */
	static void setVersion(int version) throws Exception {
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("version", Context.MODE_PRIVATE)) {
			out.write(version);
		}
	}

	/**
	 * Starts the launcher activity named by the manifest and waits for its worker thread to fill
	 * the database. Returns the splash activity's controller.
	 */
	static ActivityController<? extends Activity> launchSplash() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> splash = Robolectric.buildActivity(launcher, launch).setup();
		Field worker = SplashScreenActivity.class.getDeclaredField("initialDBFillerThread");
		worker.setAccessible(true);
		((Thread) worker.get(splash.get())).join();
		return splash;
	}

	/**
	 * The host's part in playing a clip: Robolectric's MediaPlayer prepares only a source it has
	 * media info for, so only the named clip of assets/speech can play.
	 */
	static void allowOnlyClip(Context context, String speechFile) throws Exception {
		DataSource.setFileDescriptorTransform((fd, offset) -> "apk@" + offset);
		try (AssetFileDescriptor clip = context.getAssets().openFd("speech/" + speechFile + ".mp3")) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("apk@" + clip.getStartOffset()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
	}

	/** Runs the main looper until done holds, for work finishing on a background thread. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("not done in time");
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static void setField(Class<?> type, Object target, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	private TestSupport() {
	}
}
