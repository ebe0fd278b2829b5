/*
 * Drives MainActivity in Robolectric over folder trees that each test sets up as storage volumes
 * before launch, so the first scan already sees them. It checks the root list, folder browsing,
 * crumbs, categories, opening files, search, refresh, settings, thumbnails and state restore.
 * Depth is read from the static MainActivity.floor. Listings that load in the background are
 * awaited with waitFor, which polls a condition instead of asserting at once. The inherited
 * controller field pauses, stops and destroys the launched activity when a test needs a restart.
 */
package com.velvatra.apacer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvatra.apacer.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/** Main-screen jobs: start, browse, navigate, categories, open, search, refresh, settings. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestSupport {

	@Test
	public void startListsVolumesThenCategories() throws Exception {
		// The root lists the volumes first, in the order they were made, then the four fixed
		// categories.
		volume("internal");
		volume("usb0");
		MainActivity activity = launch();
		assertEquals(Arrays.asList("internal", "usb0", "Documents", "Music", "Pictures", "Videos"),
				names(activity));
		// The USB volume row must carry the USB device icon; the drawable's shadow tells which
		// resource it was created from.
		ImageView usbIcon = row(activity, "usb0").findViewById(R.id.icon);
		assertEquals(R.drawable.device_usb_icon, shadowOf(usbIcon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void browseListsVisibleEntriesWithDetailsAndAddsACrumb() throws Exception {
		File internal = volume("internal");
		File notes = file(internal, "notes.txt", "1234");
		file(internal, "docs/a.txt", "a");
		file(internal, "docs/b.txt", "b");
		// The dot-file is expected to be left out, since the listing must hold only docs and
		// notes.txt.
		file(internal, ".hidden", "x");
		MainActivity activity = launch();

		open(activity, "internal", "notes.txt");
		assertEquals(Arrays.asList("docs", "notes.txt"), names(activity));
		LinearLayout crumbs = activity.findViewById(R.id.filePathLayout);
		// Opening a volume adds exactly one crumb.
		assertEquals(1, crumbs.getChildCount());
		View fileRow = row(activity, "notes.txt");
		// A 4-byte file is expected to read "1 KB", so sizes below a kilobyte still show as one
		// kilobyte.
		assertEquals("1 KB", ((TextView) fileRow.findViewById(R.id.size)).getText().toString());
		// The date is formatted here from the file's own lastModified, so the check does not
		// depend on when the test runs.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(notes.lastModified())),
				((TextView) fileRow.findViewById(R.id.time)).getText().toString());
		assertEquals("-rw", ((TextView) fileRow.findViewById(R.id.readType)).getText().toString());
		// A folder row shows an entry count instead of a byte size: docs holds a.txt and b.txt, so
		// it reads "2 item".
		assertEquals("2 item", ((TextView) row(activity, "docs").findViewById(R.id.size)).getText().toString());
	}

	@Test
	public void backCrumbAndHomeNavigateAndTwoBacksAtTheRootExit() throws Exception {
		File internal = volume("internal");
		file(internal, "docs/deep/z.txt", "z");
		final MainActivity activity = launch();
		open(activity, "internal", "docs");
		open(activity, "docs", "deep");
		open(activity, "deep", "z.txt");

		// Opening internal, docs and deep gives depths 1, 2 and 3; one Back returns to docs at
		// depth 2.
		back(activity);
		waitFor("docs listing", () -> names(activity).equals(Arrays.asList("deep")));
		assertEquals(2, MainActivity.floor);

		LinearLayout crumbs = activity.findViewById(R.id.filePathLayout);
		// Tapping the first crumb jumps straight to internal and drops the later crumb, leaving
		// one.
		crumbs.getChildAt(0).performClick();
		waitFor("internal listing", () -> names(activity).equals(Arrays.asList("docs")));
		assertEquals(1, crumbs.getChildCount());

		open(activity, "docs", "deep");
		// From docs this button goes straight to the root, not one level up: depth 0 and no
		// crumbs.
		click(activity, R.id.backBtnLayout);
		waitFor("the root", () -> names(activity).contains("Videos"));
		assertEquals(0, MainActivity.floor);
		assertEquals(0, crumbs.getChildCount());

		// The first Back at the root keeps the activity open.
		back(activity);
		assertFalse(activity.isFinishing());
		// The second Back calls System.exit; this manager turns that call into a SecurityException
		// so the JVM keeps running. checkPermission allows everything else, including putting the
		// old manager back.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			back(activity);
			fail("the second Back should exit");
		} catch (SecurityException expected) {
			// The activity is already finishing when exit is attempted.
			assertTrue(activity.isFinishing());
		} finally {
			// Restoring in finally keeps later tests under the old manager even when an assertion
			// fails.
			System.setSecurityManager(before);
		}
	}

	@Test
	public void categoryListsWhatTheIndexScanFoundOnAllVolumes() throws Exception {
		File internal = volume("internal");
		File usb = volume("usb0");
		// Audio files sit in nested folders on two volumes; readme.txt is not audio and must stay
		// out of the category.
		file(internal, "a/song.mp3", "x");
		file(usb, "b/c/tune.wav", "x");
		file(usb, "readme.txt", "x");
		MainActivity activity = launch();
		// Music lists matches from both volumes and leaves out readme.txt.
		open(activity, "Music", "song.mp3");
		assertEquals(Arrays.asList("song.mp3", "tune.wav"), names(activity));
	}

	@Test
	public void tappingAFileViewsItWithItsType() throws Exception {
		File internal = volume("internal");
		File notes = file(internal, "notes.txt", "x");
		file(internal, "clip.mp4", "x");
		MainActivity activity = launch();
		open(activity, "internal", "notes.txt");

		// A tap starts ACTION_VIEW on the file's own path, with the type taken from its extension:
		// .txt gives text/plain and .mp4 gives video/mp4.
		tap(activity, "notes.txt");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("text/plain", intent.getType());
		assertEquals(notes.getPath(), intent.getData().getPath());

		tap(activity, "clip.mp4");
		assertEquals("video/mp4", shadowOf(activity).getNextStartedActivity().getType());
	}

	@Test
	public void searchAtTheRootFindsNestedEntriesOnAllVolumes() throws Exception {
		file(volume("internal"), "a/b/Report2024.txt", "x");
		file(volume("usb0"), "report-old.doc", "x");
		final MainActivity activity = launch();
		click(activity, R.id.seachLayout);
		// The search row shows the search bar's title.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.title4).getVisibility());
		((EditText) activity.findViewById(R.id.searchFileEdt)).setText("report");
		// At the root the query runs over all volumes and all depths, ignoring case: "report"
		// finds Report2024.txt two folders down and report-old.doc on usb0.
		click(activity, R.id.voiceSearchBtn);
		waitFor("search results", () -> names(activity).size() == 2);
		assertTrue(names(activity).containsAll(Arrays.asList("Report2024.txt", "report-old.doc")));
	}

	@Test
	public void searchInsideACategoryFiltersItsList() throws Exception {
		File internal = volume("internal");
		file(internal, "song.mp3", "x");
		file(internal, "tune.mp3", "x");
		final MainActivity activity = launch();
		open(activity, "Music", "tune.mp3");
		click(activity, R.id.seachLayout);
		((EditText) activity.findViewById(R.id.searchFileEdt)).setText("tun");
		click(activity, R.id.voiceSearchBtn);
		waitFor("filtered list", () -> names(activity).equals(Arrays.asList("tune.mp3")));
	}

	@Test
	public void refreshRepeatsTheListing() throws Exception {
		File internal = volume("internal");
		file(internal, "a.txt", "x");
		final MainActivity activity = launch();
		open(activity, "internal", "a.txt");
		// b.txt is made after the first listing, so it can only show up because refresh lists the
		// folder again.
		file(internal, "b.txt", "x");
		click(activity, R.id.reFleshLayout);
		waitFor("the new file", () -> names(activity).contains("b.txt"));
	}

	@Test
	public void languageRelabelsTextsAndAboutShowsTheVersion() throws Exception {
		volume("internal");
		final MainActivity activity = launch();
		click(activity, R.id.ic_menu2);
		ListView menu = activity.findViewById(R.id.settingListView);
		assertEquals(View.VISIBLE, menu.getVisibility());
		// Menu item 0 opens the language dialog. Picking choice 1 stores langageType 1 in
		// langageTable and relabels both the fixed texts and the category names.
		menu.performItemClick(null, 0, 0);
		AlertDialog languages = dialog();
		languages.getListView().performItemClick(null, 1, 1);
		settle();
		assertEquals("新建", ((TextView) activity.findViewById(R.id.newFolderTx)).getText().toString());
		waitFor("relabelled categories", () -> names(activity).contains("文档"));
		assertEquals(1, activity.getSharedPreferences("langageTable", 0).getInt("langageType", 0));

		// Menu item 1 opens the about dialog, already in the newly chosen language.
		menu.performItemClick(null, 1, 1);
		View about = content(dialog());
		assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
	}

	@Test
	public void viewAndSortChoicesApplyAndSurviveARestart() throws Exception {
		File internal = volume("internal");
		file(internal, "b.txt", "x");
		file(internal, "a.txt", "x");
		file(internal, "c.txt", "x");
		final MainActivity activity = launch();
		open(activity, "internal", "a.txt");
		// The files were made as b, a, c, yet the default order is A-Z.
		assertEquals(Arrays.asList("a.txt", "b.txt", "c.txt"), names(activity));

		click(activity, R.id.settingDisplayLayout);
		// layout6 switches to the plain list: fileListView is shown and the details list is
		// hidden.
		content(dialog()).findViewById(R.id.layout6).performClick();
		settle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fileListView).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.detailsFileListView).getVisibility());

		click(activity, R.id.settingDisplayLayout);
		// layout14 picks the Z-A order.
		content(dialog()).findViewById(R.id.layout14).performClick();
		waitFor("Z-A order", () -> names(activity).equals(Arrays.asList("c.txt", "b.txt", "a.txt")));

		// The activity is torn down and the app state reset before relaunch, so the choices must
		// come back from what was stored; the two picks leave view 5 and sort 4.
		controller.pause().stop().destroy();
		resetAppState();
		MainActivity again = launch();
		assertEquals(5, Constants.setting_display_view);
		assertEquals(4, Constants.setting_display_sort);
		open(again, "internal", "a.txt");
		assertEquals(Arrays.asList("c.txt", "b.txt", "a.txt"), names(again));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pictureRowsShowThumbnailsAndVideoRowsTheVideoIcon() throws Exception {
		File internal = volume("internal");
		// An 80×80 opaque red PNG must decode into a red thumbnail.
		Bitmap red = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(new File(internal, "red.png"))) {
			red.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		file(internal, "broken.png", "not a picture");
		file(internal, "clip.mp4", "not a video");
		MainActivity activity = launch();
		open(activity, "internal", "red.png");

		// Only the decodable picture shows its own pixels; the broken picture and the video show
		// fixed icon colours instead.
		assertEquals(Color.RED, centre(row(activity, "red.png")));
		assertEquals(Color.parseColor("#9334E6"), centre(row(activity, "broken.png")));
		assertEquals(Color.parseColor("#00897B"), centre(row(activity, "clip.mp4")));
	}

	@Test
	public void aConfigurationChangeKeepsTheFolderAndItsCrumbs() throws Exception {
		File internal = volume("internal");
		file(internal, "docs/a.txt", "x");
		MainActivity activity = launch();
		open(activity, "internal", "docs");
		open(activity, "docs", "a.txt");
		// Feeding the old activity's saved bundle to a new one acts like a configuration change:
		// the new activity must show docs with both crumbs and depth 2.
		MainActivity recreated = Robolectric.buildActivity(MainActivity.class)
				.setup(saved(activity)).get();
		settle();
		assertNotEquals(activity, recreated);
		assertEquals(Arrays.asList("a.txt"), names(recreated));
		assertEquals(2, ((LinearLayout) recreated.findViewById(R.id.filePathLayout)).getChildCount());
		assertEquals(2, MainActivity.floor);
	}

	private static android.os.Bundle saved(MainActivity activity) {
		android.os.Bundle bundle = new android.os.Bundle();
		// Calling onSaveInstanceState directly yields just what the activity saves.
		activity.onSaveInstanceState(bundle);
		return bundle;
	}

	private static int centre(View row) {
		ImageView icon = row.findViewById(R.id.icon);
		Bitmap bitmap = ((BitmapDrawable) icon.getDrawable()).getBitmap();
		// The centre pixel is ORed with 0xFF000000 to force full alpha, so it compares equal to
		// the opaque Color constants.
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) | 0xFF000000;
	}

	private static void back(MainActivity activity) {
		// Only the key-down event is sent, and settle then runs the work it posted.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
	}
}
