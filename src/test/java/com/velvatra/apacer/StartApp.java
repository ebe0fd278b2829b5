/*
 * Starts the app for a manual look rather than checking anything. It turns a list of folders into
 * mounted storage volumes on the shadow StorageManager, builds MainActivity, and pumps the main
 * looper until the root list has loaded. It then prints the listed names and draws the window into
 * a PNG. The volumes have to be registered before the activity is built, because the activity
 * reads them on start.
 */
package com.velvatra.apacer;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, the phone here (see README): the folders named by -Dvolumes
 * (comma-separated; default: the sample tree in stubs/storage) become the storage volumes, then
 * MainActivity opens, its listing is printed and a screenshot is saved as target/screenshot.png.
 * Not a test: the plain test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		String volumes = System.getProperty("volumes", "");
		// With no property set, each entry of the sample tree becomes a volume; the null check
		// also covers a folder that cannot be listed.
		File[] dirs = volumes.isEmpty() ? new File("stubs/storage").listFiles() : null;
		if (dirs == null) {
			String[] names = volumes.split(",");
			dirs = new File[names.length];
			for (int i = 0; i < names.length; i++) {
				dirs[i] = new File(names[i]);
			}
		}
		StorageManager sm = (StorageManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.STORAGE_SERVICE);
		for (File dir : dirs) {
			// Each folder becomes a mounted volume named after itself and owned by user 0.
			shadowOf(sm).addStorageVolume(new StorageVolumeBuilder(dir.getName(), dir.getAbsoluteFile(),
					dir.getName(), UserHandle.getUserHandleForUid(0), "mounted").build());
			// Each volume reports 1<<20 blocks, with 1<<19 free and available, so it shows as half
			// full.
			ShadowStatFs.registerStats(dir.getAbsoluteFile(), 1 << 20, 1 << 19, 1 << 19);
		}

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The loop polls for up to 10 seconds, idling the main looper each round until the list is
		// non-empty and loading has ended.
		long end = System.currentTimeMillis() + 10000;
		while ((activity.excardList == null || activity.excardList.isEmpty() || activity.isLoading)
				&& System.currentTimeMillis() < end) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A last idle flushes work posted after the loop's final check.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		for (int i = 0; i < activity.excardList.size(); i++) {
			System.out.println("listed: " + activity.excardList.get(i).name);
		}

		View root = activity.getWindow().getDecorView();
		// The decor view's size comes from the w360dp-h640dp-mdpi qualifiers, so 360×640 pixels;
		// native graphics mode makes drawing produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screenshot.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}
}
