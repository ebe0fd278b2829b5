package com.velvatra.apacer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestSupport {

	@Test
	public void startListsVolumesThenCategories() throws Exception {
		volume("internal");
		volume("usb0");
		MainActivity activity = launch();
		assertEquals(Arrays.asList("internal", "usb0", "Documents", "Music", "Pictures", "Videos"),
				names(activity));
	}
}
