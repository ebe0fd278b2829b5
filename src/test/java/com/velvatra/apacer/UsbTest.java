/*
 * Drives UsbListenerBroadcastReceiver with mount and eject broadcasts and checks what follows,
 * depending on whether MainActivity is on screen. While it is on screen, the receiver starts
 * UsbWarnningActivity, whose dialog reloads or is cancelled. While it is not, a mount adds a
 * floating window through the WindowManager, read back through its shadow. The window's checkbox
 * stores a choice that later mounts follow without asking again. Shared preferences carry the
 * language and that choice between the receiver, the window and the activity.
 */
package com.velvatra.apacer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velvatra.apacer.usblistener.UsbListenerBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** USB jobs: the warning on mount and eject, the floating window, opening the app. */
@RunWith(RobolectricTestRunner.class)
public class UsbTest extends AppTestSupport {

	@Test
	public void mountWhileOnScreenWarnsAndConfirmReloadsTheRoot() throws Exception {
		volume("internal");
		final MainActivity activity = launch();
		// With the app on screen a mount starts the warning activity with flag 0; an eject uses
		// flag 1.
		broadcast(Intent.ACTION_MEDIA_MOUNTED);
		Intent warning = application().getNextStartedActivity();
		assertEquals(UsbWarnningActivity.class.getName(), warning.getComponent().getClassName());
		assertEquals(0, warning.getIntExtra("flag", -1));

		// The volume is added while the activity is paused, so the reload on resume finds it.
		controller.pause();
		volume("usb1");
		UsbWarnningActivity shown = Robolectric.buildActivity(UsbWarnningActivity.class, warning).setup().get();
		AlertDialog dialog = dialog();
		assertEquals("A USB drive was connected. Reload the list?", message(dialog).toString());
		// The positive button finishes the warning, and resuming reloads the root, which then
		// lists usb1 next to the categories.
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertTrue(shown.isFinishing());
		controller.resume();
		waitFor("the new volume", () -> names(activity).contains("usb1") && names(activity).contains("Videos"));
	}

	@Test
	public void mountWhileAwayShowsTheWindowWhoseConfirmOpensTheAppAndIsRemembered() throws Exception {
		// Language 2 is stored before any activity runs, so the window is built in that language.
		context().getSharedPreferences("langageTable", Context.MODE_PRIVATE).edit().putInt("langageType", 2).commit();
		broadcast(Intent.ACTION_MEDIA_MOUNTED);
		List<View> windows = windows();
		assertEquals(1, windows.size());
		View window = windows.get(0);
		assertEquals("USB裝置已連接", ((TextView) window.findViewById(R.id.titleTv)).getText().toString());
		assertEquals("確定", ((TextView) window.findViewById(R.id.confirmBtn)).getText().toString());
		// With no activity launched, a mount shows the window and starts nothing.
		assertNull(application().getNextStartedActivity());

		((CheckBox) window.findViewById(R.id.checkBox)).setChecked(true);
		window.findViewById(R.id.confirmBtn).performClick();
		settle();
		assertTrue(windows().isEmpty());
		assertEquals(MainActivity.class.getName(), application().getNextStartedActivity().getComponent().getClassName());
		assertTrue(context().getSharedPreferences("UsbService", Context.MODE_PRIVATE).getBoolean("isCheck", false));

		// Once the choice is stored, a mount opens MainActivity without a window; the start is
		// awaited because it does not happen at once.
		broadcast(Intent.ACTION_MEDIA_MOUNTED);
		waitFor("MainActivity after a second", () -> application().peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), application().getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, windows().size());
	}

	@Test
	public void ejectWarnsOnlyWhileTheAppIsOnScreen() throws Exception {
		volume("internal");
		launch();
		broadcast(Intent.ACTION_MEDIA_EJECT);
		Intent warning = application().getNextStartedActivity();
		assertEquals(UsbWarnningActivity.class.getName(), warning.getComponent().getClassName());
		assertEquals(1, warning.getIntExtra("flag", -1));
		// Touching outside the warning cancels it and ends its activity too.
		UsbWarnningActivity shown = Robolectric.buildActivity(UsbWarnningActivity.class, warning).setup().get();
		dialog().cancel();
		settle();
		assertTrue(shown.isFinishing());

		// After pause and stop the app is off screen, so an eject starts nothing.
		controller.pause().stop();
		broadcast(Intent.ACTION_MEDIA_EJECT);
		assertNull(application().getNextStartedActivity());
	}

	private static List<View> windows() {
		WindowManager wm = (WindowManager) context().getSystemService(Context.WINDOW_SERVICE);
		// The shadow window manager lists the views added to it, here the floating window.
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
	}

	private static org.robolectric.shadows.ShadowApplication application() {
		return shadowOf((Application) context());
	}

	/** Sends the broadcast to the receiver, as the host drops the file: data its filter asks for. */
	private static void broadcast(String action) {
		Intent intent = new Intent(action, Uri.parse("file:///storage/usb1"));
		// Naming the receiver class makes the broadcast explicit, so it reaches the receiver
		// without a registered filter; settle then lets its work run before the assertions.
		intent.setClass(context(), UsbListenerBroadcastReceiver.class);
		context().sendBroadcast(intent);
		settle();
	}
}
