/*
 * Each test gets a fresh TemporaryFolder, and resetAppState puts MainActivity.floor and the
 * Constants statics back to their defaults; being static, they would otherwise carry over between
 * tests in one JVM. Tests build files with volume and file, call launch, and then move through the
 * UI with open, tap, longPress and click. After each action, settle or waitFor pumps the main
 * looper while the app's real background threads finish.
 */
package com.velvatra.apacer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.velvatra.apacer.bean.FileBean;
import com.velvatra.apacer.utils.Constants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Helpers for tests that drive MainActivity: temporary folders registered as storage volumes,
 * bounded waits for the app's background threads, and taps on what the screen shows.
 */
public abstract class AppTestSupport {
	/**
	 * JUnit deletes the folder and all it holds after each test, so no volume carries over to the
	 * next test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The controller of the last launched MainActivity. */
	protected ActivityController<MainActivity> controller;

	@Before
	public void resetAppState() {
		MainActivity.floor = 0;
		// The lists are cleared, not replaced, because the app holds these same list instances.
		Constants.fileList.clear();
		Constants.musicList.clear();
		Constants.picList.clear();
		Constants.videoList.clear();
		Constants.languageType = 0;
		Constants.setting_display_view = 6;
		Constants.setting_display_sort = 0;
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Registers a new folder as a mounted storage volume with free space. */
	protected File volume(String name) throws IOException {
		// 1 << 19 = 524288 available blocks, half of the 1 << 20 total.
		return volume(name, 1 << 19);
	}

	protected File volume(String name, int availableBlocks) throws IOException {
		File dir = tmp.newFolder(name);
		StorageManager sm = (StorageManager) context().getSystemService(Context.STORAGE_SERVICE);
		// Robolectric's StorageManager shadow then reports the folder as a mounted volume, and the
		// app lists it under name, as open(activity, "internal", ...) relies on.
		shadowOf(sm).addStorageVolume(new StorageVolumeBuilder(name, dir, name,
				UserHandle.getUserHandleForUid(0), "mounted").build());
		// StatFs for dir reports 1 << 20 blocks, with availableBlocks both free and available; a
		// small count such as 1000 makes a volume look too full for a paste.
		ShadowStatFs.registerStats(dir, 1 << 20, availableBlocks, availableBlocks);
		return dir;
	}

	protected static File file(File dir, String path, String text) throws IOException {
		File f = new File(dir, path);
		// Makes the parent folders, so a nested path such as "dir/sub/x.txt" works in one call.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(text.getBytes("UTF-8"));
		}
		return f;
	}

	protected static String read(File f) throws IOException {
		return new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8");
	}

	protected static void waitFor(String what, BooleanSupplier condition) {
		// A ten-second limit polled every 20 ms; each round first runs the main-thread messages
		// that background threads have posted.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				// The list may be filled before its redraw message is posted: let that run too.
				settle();
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Checked once more after the deadline so the failure message names what was awaited.
		assertTrue("timed out waiting for " + what, condition.getAsBoolean());
	}

	/** Lets the app's threads finish and their messages run. */
	protected static void settle() {
		// Fifteen rounds of idling and sleeping 20 ms give background threads about 300 ms to post
		// their results; a longer job needs waitFor.
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static List<String> names(MainActivity activity) {
		List<String> names = new ArrayList<String>();
		// excardList is null before the first listing, which reads as no names.
		if (activity.excardList != null) {
			for (FileBean bean : activity.excardList) {
				names.add(bean.name);
			}
		}
		return names;
	}

	/** Starts MainActivity and waits until the root lists the volumes and the index scan ended. */
	protected MainActivity launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity activity = controller.get();
		// "Videos" appears only once the root listing is drawn, and isLoading false means the
		// index scan is over.
		waitFor("the root listing", () -> names(activity).contains("Videos") && !activity.isLoading);
		return activity;
	}

	/** The list or grid that is on screen. */
	protected static AbsListView shownList(MainActivity activity) {
		// Only the view for the current display mode is visible; the first visible one in this
		// order is returned.
		int[] ids = { R.id.fileListView, R.id.detailsFileListView, R.id.bigGridView, R.id.mediumGridView,
				R.id.smallGridView };
		for (int id : ids) {
			View view = activity.findViewById(id);
			if (view.getVisibility() == View.VISIBLE) {
				return (AbsListView) view;
			}
		}
		throw new AssertionError("no list shown");
	}

	/** The row on screen that shows name. */
	protected static View row(MainActivity activity, String name) {
		AbsListView list = shownList(activity);
		// With no real window, the list is measured and laid out by hand at 480x4000 px, tall
		// enough for every row of a small listing to become a child view.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Rows without an R.id.name text are skipped.
			TextView text = row.findViewById(R.id.name);
			if (text != null && name.equals(text.getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row " + name + " in " + names(activity));
	}

	protected static void tap(MainActivity activity, String name) {
		row(activity, name).performClick();
		settle();
	}

	/** Holds a finger on the row past the long-press timeout, then lifts it. */
	protected static void longPress(MainActivity activity, String name) {
		View row = row(activity, name);
		// DOWN at (10,10), then the clock moves past the tap and long-press timeouts plus 100 ms
		// so the long press fires before UP, and UP then ends the gesture without a click.
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
				ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		settle();
	}

	/** Taps a folder or category and waits until its listing is shown. */
	protected static void open(final MainActivity activity, String name, final String expected) {
		// The tap only starts loading, so the wait is for a name expected in the new listing.
		tap(activity, name);
		waitFor(expected, () -> names(activity).contains(expected));
	}

	protected static void click(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	/** The newest dialog on screen other than the loading one. */
	protected static AlertDialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Searched newest first; ProgressDialog is an AlertDialog subclass, so it has to be
		// excluded explicitly.
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			if (d.isShowing() && d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
				return (AlertDialog) d;
			}
		}
		throw new AssertionError("no dialog shown");
	}

	protected static void press(AlertDialog dialog, int which) {
		// getButton returns null for a button the dialog doesn't have, which makes this throw.
		dialog.getButton(which).performClick();
		settle();
	}

	protected static CharSequence message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText();
	}

	protected static View content(AlertDialog dialog) {
		// The first child of the custom frame is the view passed to setView.
		return ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
	}
}
