/*
 * Drives MainActivity through real file jobs on temporary volumes, then checks both the screen and
 * the disk. Each test builds its folders, launches the activity, and opens a volume or category.
 * It selects rows with select (a long press, then taps) and starts a job from the bottom bar or
 * the more menu. pick walks the copy or move picker one floor at a time, keyed on moveFloor. Waits
 * end on activity.flag == 0 or on a listing change, because the jobs run on background threads.
 */
package com.velvatra.apacer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** File jobs: new folder, select, copy, move, delete, rename and the more menu. */
@RunWith(RobolectricTestRunner.class)
public class FileOpsTest extends AppTestSupport {

	/**
	 * Must equal the app's text exactly; both new folder and rename compare their invalid-name
	 * prompt with it.
	 */
	private static final String TIP = "Directory name can not contain the following symbols * \\ / \" : ? | < >";

	@Test
	public void newFolderIsMadeAndBadOrTakenNamesAreStopped() throws Exception {
		final File internal = volume("internal");
		file(internal, "a.txt", "x");
		final MainActivity activity = launch();
		open(activity, "internal", "a.txt");

		click(activity, R.id.newFolderLayout);
		AlertDialog name = dialog();
		// The * makes a second prompt refuse the name while the name dialog stays open, and
		// nothing is created: the volume still holds only a.txt.
		type(name, "bad*name");
		// In this name dialog BUTTON_NEGATIVE confirms; the tests press it to make or rename.
		press(name, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(TIP, message(dialog()).toString());
		assertTrue(name.isShowing());
		assertEquals(1, internal.list().length);
		// Dismissing only the tip leaves the name dialog open, and the next try reuses it.
		dialog().dismiss();

		type(name, "made");
		press(name, AlertDialog.BUTTON_NEGATIVE);
		waitFor("the new folder", () -> names(activity).contains("made"));
		assertTrue(new File(internal, "made").isDirectory());

		click(activity, R.id.newFolderLayout);
		AlertDialog again = dialog();
		type(again, "made");
		press(again, AlertDialog.BUTTON_NEGATIVE);
		// A taken name brings an overwrite question, not a second folder.
		assertEquals("A folder named \"made\" already exists. Overwrite it?", message(dialog()).toString());
	}

	@Test
	public void longPressSelectsAndTheCountFollowsTapsAndSelectAll() throws Exception {
		File internal = volume("internal");
		file(internal, "a.txt", "x");
		file(internal, "b.txt", "x");
		file(internal, "c.txt", "x");
		final MainActivity activity = launch();
		// At the root a long press only marks the volume: no click follows to open it.
		longPress(activity, "internal");
		// Floor 0 is the root, so still being 0 proves nothing was opened.
		assertEquals(0, MainActivity.floor);
		open(activity, "internal", "a.txt");
		AbsListView list = shownList(activity);
		// A row view bound before selection mode, kept to be passed back as convertView later.
		View recycled = list.getAdapter().getView(0, null, list);

		longPress(activity, "a.txt");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.title3).getVisibility());
		// The count reads checked/total: one of the three rows.
		assertEquals("1/3", count(activity));
		tap(activity, "b.txt");
		assertEquals("2/3", count(activity));
		// Select all toggles: the first press checks every row, the second clears them, and the
		// count updates through a posted message, so waitFor is needed.
		click(activity, R.id.selectAll);
		waitFor("all selected", () -> "3/3".equals(count(activity)));
		click(activity, R.id.selectAll);
		waitFor("none selected", () -> "0/3".equals(count(activity)));
		// A row bound to a.txt before selection mode, scrolled in again as c.txt, checks c.txt.
		list = shownList(activity);
		// The long click on the rebound view must act on position 2, not on the row the view first
		// showed.
		list.getAdapter().getView(2, recycled, list).performLongClick();
		settle();
		assertEquals("1/3", count(activity));
		assertTrue(activity.excardList.get(2).ischeck);
		// Cancel leaves selection mode: the selection title hides and the normal bottom bar comes
		// back.
		click(activity, R.id.title3CancelBtn);
		assertEquals(View.GONE, activity.findViewById(R.id.title3).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomLayout1).getVisibility());
	}

	@Test
	public void copyPutsAFileAndAFolderIntoAnotherVolumesFolder() throws Exception {
		File internal = volume("internal");
		File usb = volume("usb0");
		file(internal, "a.txt", "abc");
		file(internal, "dir/sub/x.txt", "x");
		new File(usb, "dest").mkdir();
		// Many entries make each clash check in the target slow, so the copy of a.txt ends while
		// the paste still queues dir.
		for (int i = 0; i < 20000; i++) {
			new File(usb, "dest/z" + i).createNewFile();
		}
		MainActivity activity = launch();
		open(activity, "internal", "a.txt");
		// A file and a folder, so both the single-file and the folder copy paths run.
		select(activity, "a.txt", "dir");

		AlertDialog picker = pick(activity, R.id.copyLayout, "usb0", "dest");
		// NEUTRAL is the picker's paste button, while NEGATIVE makes a new folder, as
		// newFolderInsideThePicker shows.
		press(picker, AlertDialog.BUTTON_NEUTRAL);
		// flag == 0 marks the job's end, and waiting for the deepest file as well makes sure the
		// folder copy finished.
		waitFor("the copies", () -> new File(usb, "dest/dir/sub/x.txt").exists() && activity.flag == 0);
		assertEquals("abc", read(new File(usb, "dest/a.txt")));
		// Copying leaves the sources in place.
		assertTrue(new File(internal, "a.txt").exists());
		assertTrue(new File(internal, "dir/sub/x.txt").exists());
	}

	@Test
	public void aNameClashIsReplacedOnlyWhenOverwriteIsChosen() throws Exception {
		File internal = volume("internal");
		File usb = volume("usb0");
		file(internal, "a.txt", "new");
		File target = file(usb, "dest/a.txt", "old");
		MainActivity activity = launch();
		open(activity, "internal", "a.txt");

		// The same clash is met twice: NEGATIVE keeps "old" in the target, then POSITIVE replaces
		// it with "new".
		for (int which : new int[] { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE }) {
			select(activity, "a.txt");
			press(pick(activity, R.id.copyLayout, "usb0", "dest"), AlertDialog.BUTTON_NEUTRAL);
			// The prompt is recognised by its Overwrite button, since the picker, also an
			// AlertDialog, may still be the newest dialog until the job posts the prompt.
			waitFor("the clash prompt", () -> dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString()
					.equals("Overwrite"));
			assertEquals("A file named \"a.txt\" already exists. Overwrite it?", message(dialog()).toString());
			// A stray outside touch must not dismiss the prompt and drop the pending paste.
			touchOutside(dialog());
			press(dialog(), which);
			// Selection mode ends with the job, so the hidden title is part of the end condition.
			waitFor("the job's end", () -> activity.flag == 0 && activity.findViewById(R.id.title3).getVisibility() == View.GONE);
			// An extra settle lets any late write land before the content is read.
			settle();
			assertEquals(which == AlertDialog.BUTTON_POSITIVE ? "new" : "old", read(target));
		}
	}

	@Test
	public void copyRefusesAFolderIntoItselfAndAVolumeWithTooLittleSpace() throws Exception {
		File internal = volume("internal");
		// 1000 free blocks make usb0 too small for the paste, while internal keeps the default
		// space.
		volume("usb0", 1000);
		file(internal, "dir/x.txt", "x");
		// dir-more starts with the characters "dir" but is not inside dir, so the copy into it
		// must go through.
		new File(internal, "dir-more").mkdir();
		MainActivity activity = launch();
		open(activity, "internal", "dir");
		select(activity, "dir");

		AlertDialog picker = pick(activity, R.id.copyLayout, "internal", "dir");
		press(picker, AlertDialog.BUTTON_NEUTRAL);
		// Pasting dir into itself is refused with a tip, and nothing is written.
		waitFor("the tip", () -> message(dialog()).toString().equals("A folder cannot be copied or moved into itself."));
		assertFalse(new File(internal, "dir/dir").exists());
		touchOutside(dialog());
		// The tip's POSITIVE button closes it.
		press(dialog(), AlertDialog.BUTTON_POSITIVE);

		select(activity, "dir");
		press(pick(activity, R.id.copyLayout, "internal", "dir-more"), AlertDialog.BUTTON_NEUTRAL);
		waitFor("the copy in the sibling", () -> new File(internal, "dir-more/dir/x.txt").exists() && activity.flag == 0);

		select(activity, "dir");
		// With no path, the picker stays at the volume list; picking usb0 is refused for lack of
		// space before it is entered, so moveFloor stays 0.
		picker = pick(activity, R.id.copyLayout);
		pickRow(picker, activity, "usb0");
		assertEquals("Not enough free space to paste the selection there.", message(dialog()).toString());
		assertEquals(0, activity.moveFloor);
	}

	@Test
	public void newFolderInsideThePicker() throws Exception {
		File internal = volume("internal");
		file(internal, "a.txt", "x");
		MainActivity activity = launch();
		open(activity, "internal", "a.txt");
		select(activity, "a.txt");
		AlertDialog picker = pick(activity, R.id.copyLayout, "internal");
		// NEGATIVE in the picker opens the name dialog for a new folder on the picker's current
		// floor.
		press(picker, AlertDialog.BUTTON_NEGATIVE);
		AlertDialog name = dialog();
		type(name, "fresh");
		press(name, AlertDialog.BUTTON_NEGATIVE);
		// moveList holds only fresh although a.txt is in internal, so the picker lists folders
		// only.
		waitFor("the folder in the picker", () -> activity.moveList.size() == 1 && "fresh".equals(activity.moveList.get(0).name));
		assertTrue(new File(internal, "fresh").isDirectory());
		// Making a folder leaves the picker open.
		assertTrue(picker.isShowing());
	}

	@Test
	public void moveTakesTheEntryToTheOtherVolume() throws Exception {
		File internal = volume("internal");
		File usb = volume("usb0");
		file(internal, "a.txt", "abc");
		file(internal, "dir/x.txt", "x");
		new File(usb, "dest").mkdir();
		final MainActivity activity = launch();
		open(activity, "internal", "a.txt");
		select(activity, "a.txt", "dir");
		press(pick(activity, R.id.moveLayout, "usb0", "dest"), AlertDialog.BUTTON_NEUTRAL);
		// An empty listing means both entries left internal, and the deep file shows the folder
		// arrived whole.
		waitFor("the move", () -> names(activity).isEmpty() && new File(usb, "dest/dir/x.txt").exists());
		assertEquals("abc", read(new File(usb, "dest/a.txt")));
		assertFalse(new File(internal, "a.txt").exists());
		assertFalse(new File(internal, "dir").exists());
	}

	@Test
	public void deleteRemovesTheCheckedRowsOfACategory() throws Exception {
		File internal = volume("internal");
		File a = file(internal, "a.txt", "x");
		File b = file(internal, "b.txt", "x");
		file(internal, "c.txt", "x");
		final MainActivity activity = launch();
		// Documents is a category filled by the index scan, and the .txt files appear there as
		// well as in internal.
		open(activity, "Documents", "a.txt");
		select(activity, "a.txt", "b.txt");
		click(activity, R.id.deleteLayout);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		// After the delete the category reloads, leaving only c.txt.
		waitFor("the reload", () -> names(activity).equals(Arrays.asList("c.txt")));
		assertFalse(a.exists());
		assertFalse(b.exists());
	}

	@Test
	public void renameGivesTheEntryItsNewName() throws Exception {
		File internal = volume("internal");
		file(internal, "a.txt", "abc");
		final MainActivity activity = launch();
		open(activity, "internal", "a.txt");
		select(activity, "a.txt");
		click(activity, R.id.reNameLayout);
		AlertDialog name = dialog();
		// The rename field starts with the current name.
		assertEquals("a.txt", ((EditText) name.findViewById(R.id.addNewFiledt)).getText().toString());
		// ":" is one of the refused symbols.
		type(name, "b:c");
		press(name, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(TIP, message(dialog()).toString());
		dialog().dismiss();
		type(name, "b.txt");
		press(name, AlertDialog.BUTTON_NEGATIVE);
		waitFor("the renamed row", () -> names(activity).equals(Arrays.asList("b.txt")));
		assertEquals("abc", read(new File(internal, "b.txt")));
	}

	@Test
	public void aRenamedCategoryRowOpensTheRenamedFile() throws Exception {
		File internal = volume("internal");
		file(internal, "a.txt", "x");
		file(internal, "m.txt", "x");
		final MainActivity activity = launch();
		open(activity, "Documents", "a.txt");
		select(activity, "a.txt");
		click(activity, R.id.reNameLayout);
		AlertDialog name = dialog();
		type(name, "z.txt");
		press(name, AlertDialog.BUTTON_NEGATIVE);
		waitFor("the renamed row", () -> names(activity).contains("z.txt"));
		// Tapping the renamed row must open the file under its new path, not a.txt.
		tap(activity, "z.txt");
		Uri data = shadowOf(activity).getNextStartedActivity().getData();
		assertEquals(new File(internal, "z.txt").getPath(), data.getPath());
		assertTrue(new File(data.getPath()).exists());
	}

	@Test
	public void shareSendsOneStreamOrSeveral() throws Exception {
		File internal = volume("internal");
		File a = file(internal, "a.txt", "x");
		file(internal, "b.txt", "x");
		MainActivity activity = launch();
		open(activity, "internal", "a.txt");

		select(activity, "a.txt");
		// Share is row 0 of the more menu; the started intent wraps the send intent in
		// EXTRA_INTENT, as a chooser does.
		Intent one = more(activity, 0).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, one.getAction());
		// text/plain comes from the ".txt" entry of the MIME table.
		assertEquals("text/plain", one.getType());
		assertEquals(Uri.fromFile(a), one.getParcelableExtra(Intent.EXTRA_STREAM));

		// Tapping b.txt while selecting adds it, giving two streams.
		tap(activity, "b.txt");
		Intent two = more(activity, 0).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, two.getAction());
		ArrayList<Uri> streams = two.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(2, streams.size());
	}

	@Test
	public void propertiesCountFilesAndFoldersAndTotalTheSize() throws Exception {
		File internal = volume("internal");
		file(internal, "a.txt", "x");
		File big = new File(internal, "dir/big.bin");
		big.getParentFile().mkdirs();
		// 3 * 512 * 1024 = 1572864 bytes = 1.5 MiB, shown as "1.500 MB"; the one byte of a.txt
		// doesn't reach the third decimal.
		Files.write(big.toPath(), new byte[3 * 512 * 1024]);
		MainActivity activity = launch();
		open(activity, "internal", "a.txt");
		select(activity, "a.txt", "dir");
		more(activity, 1);
		View layout = content(dialog());
		assertEquals("Files and folders", text(layout, R.id.txt1));
		// Only the selected entries are counted, a.txt and dir, not big.bin inside dir, while the
		// total size does include big.bin.
		assertEquals("1 file(s), 1 folder(s)", text(layout, R.id.txt2));
		assertEquals("Total size: 1.500 MB", text(layout, R.id.txt3));
	}

	@Test
	public void openAsViewsTheCheckedRow() throws Exception {
		File internal = volume("internal");
		file(internal, "a.txt", "x");
		File song = file(internal, "b.mp3", "x");
		MainActivity activity = launch();
		open(activity, "internal", "a.txt");
		select(activity, "b.mp3");
		// Row 2 of the more menu; the type comes from the ".mp3" entry of the MIME table.
		Intent intent = more(activity, 2);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(song.getPath(), intent.getData().getPath());
		assertEquals("audio/x-mpeg", intent.getType());
	}

	private static String count(MainActivity activity) {
		return ((TextView) activity.findViewById(R.id.fileCount)).getText().toString();
	}

	/** Long-presses the first name, then taps the others, and waits for the count. */
	private static void select(final MainActivity activity, String... names) {
		longPress(activity, names[0]);
		for (int i = 1; i < names.length; i++) {
			tap(activity, names[i]);
		}
		// The total is excardList.size(), the row count of the current listing.
		final String expected = names.length + "/" + activity.excardList.size();
		waitFor("the selection", () -> expected.equals(count(activity)));
	}

	/** Opens the copy or move picker and walks into the given volume and folders. */
	private static AlertDialog pick(final MainActivity activity, int button, String... path) {
		click(activity, button);
		AlertDialog picker = dialog();
		waitFor("the volumes in the picker", () -> activity.moveList != null && !activity.moveList.isEmpty());
		for (String name : path) {
			// moveFloor grows by one for each folder entered, and waiting for floor + 1 confirms
			// each step landed before the next name is looked up.
			final int floor = activity.moveFloor;
			pickRow(picker, activity, name);
			waitFor("the picker's listing", () -> activity.moveFloor == floor + 1);
		}
		return picker;
	}

	private static void pickRow(AlertDialog picker, MainActivity activity, String name) {
		ListView list = picker.findViewById(R.id.moveFileListView);
		for (int i = 0; i < activity.moveList.size(); i++) {
			if (name.equals(activity.moveList.get(i).name)) {
				// Positions index moveList, which backs the picker list; the listener gets a null
				// view, so it may use only the position.
				list.performItemClick(null, i, i);
				settle();
				return;
			}
		}
		throw new AssertionError("no " + name + " in the picker");
	}

	/** Taps row position of the more menu and returns the activity it started, if any. */
	private static Intent more(MainActivity activity, int position) {
		click(activity, R.id.moreLayout);
		((ListView) activity.findViewById(R.id.moreListView)).performItemClick(null, position, position);
		settle();
		// Null when the menu row started no activity.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** A tap outside a prompt that holds a paste leaves it on screen. */
	private static void touchOutside(AlertDialog dialog) {
		// ACTION_OUTSIDE is what a dialog receives for a touch beyond its window, and it would
		// close a dialog that cancels on outside touches.
		dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
		settle();
		assertTrue(dialog.isShowing());
	}

	private static void type(AlertDialog dialog, String text) {
		((EditText) dialog.findViewById(R.id.addNewFiledt)).setText(text);
	}

	private static String text(View layout, int id) {
		return ((TextView) layout.findViewById(id)).getText().toString();
	}
}
