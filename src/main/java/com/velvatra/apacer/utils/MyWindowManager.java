/*
 * Reads the saved language and picks five string ids for it. It binds them in order to the title,
 * message, tip and two buttons, then adds the view as an overlay centred on the screen. Both
 * buttons take the view down first, so it never stays after a choice.
 */
package com.velvatra.apacer.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.library.utils.CommondUtils;
import com.velvatra.apacer.MainActivity;
import com.velvatra.apacer.R;

/**
 * The floating window shown on a USB mount while MainActivity is not on screen. Confirm opens
 * MainActivity and stores the check box as "UsbService"/"isCheck", after which the receiver opens
 * MainActivity by itself on later mounts.
 */
public class MyWindowManager {

	public static void createWindow(final Context context) {
		final WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		final View view = LayoutInflater.from(context).inflate(R.layout.window_dialog, null);
		final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);

		// The preference file and key must match, letter for letter, the names the language
		// setting is saved under.
		int languageType = context.getSharedPreferences("langageTable", Context.MODE_PRIVATE)
				.getInt("langageType", 0);
		// Unset or 0 follows the system language, as in UsbWarnningActivity.
		if (languageType == 0) {
			languageType = CommondUtils.getCurrentLanguage(context);
		}
		int[] texts;
		// 1 picks the _zn strings and 2 the _tw strings; 3 and any other value, including anything
		// getCurrentLanguage returns outside 1 and 2, falls to English.
		switch (languageType) {
		case 1:
			texts = new int[] { R.string.usb_title_zn, R.string.usb_msg_zn, R.string.usb_checkTip_zn,
					R.string.usb_cancelBtn_zn, R.string.usb_confirmBtn_zn };
			break;
		case 2:
			texts = new int[] { R.string.usb_title_tw, R.string.usb_msg_tw, R.string.usb_checkTip_tw,
					R.string.usb_cancelBtn_tw, R.string.usb_confirmBtn_tw };
			break;
		default:
			texts = new int[] { R.string.usb_title_en, R.string.usb_msg_en, R.string.usb_checkTip_en,
					R.string.usb_cancelBtn_en, R.string.usb_confirmBtn_en };
			break;
		}
		// Same order as texts, so the i-th view gets the i-th string: index 0 is the title and
		// index 4 the confirm button.
		int[] views = { R.id.titleTv, R.id.messageTv, R.id.checkTipTv, R.id.cancelBtn, R.id.confirmBtn };
		for (int i = 0; i < views.length; i++) {
			((TextView) view.findViewById(views[i])).setText(texts[i]);
		}

		view.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				windowManager.removeView(view);
			}
		});
		view.findViewById(R.id.confirmBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view is removed before anything else, so the overlay is gone by the time the
				// activity comes up.
				windowManager.removeView(view);
				context.getSharedPreferences("UsbService", Context.MODE_PRIVATE).edit()
						.putBoolean("isCheck", checkBox.isChecked()).commit();
				Intent intent = new Intent(context, MainActivity.class);
				// context may not be an Activity, and starting an activity from any other context
				// without FLAG_ACTIVITY_NEW_TASK throws.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

		// TYPE_APPLICATION_OVERLAY draws over other apps, needs the overlay permission and exists
		// from API 26; flags 0 leave the window focusable, and TRANSLUCENT lets the transparent
		// parts of the layout show through.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.CENTER;
		windowManager.addView(view, params);
	}
}
