/*
 * Reacts to storage mount and eject broadcasts by opening the main screen, a USB warning screen or
 * a floating window. onReceive picks the case from "isCheck" in the "UsbService" preferences and
 * "isDestroy" in the "activity" preferences, then posts a message code to the handler, which
 * starts the chosen activity using the context saved on the latest broadcast.
 */
package com.velvatra.apacer.usblistener;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.velvatra.apacer.MainActivity;
import com.velvatra.apacer.UsbWarnningActivity;
import com.velvatra.apacer.utils.MyWindowManager;

import java.util.Timer;

public class UsbListenerBroadcastReceiver extends BroadcastReceiver {

	Context context;

	static final int MSG_START_MAINACTIVITY = 0x03E8;

	static final int MSG_START_USB_WARNNING = 0x03E9;
	
	static final int MSG_START_USB_WARNNING_UNMOUNT = 0x03EA;

	/**
	 * Built with the receiver, so it runs on the looper of the constructing thread; each start
	 * sets FLAG_ACTIVITY_NEW_TASK because it comes from a receiver context rather than an
	 * activity.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == MSG_START_MAINACTIVITY) {
				Intent intent = new Intent(context, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else if (msg.what == MSG_START_USB_WARNNING) {
				Intent intent = new Intent(context, UsbWarnningActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The "flag" extra is 0 on the mount path and 1 on the eject path.
				intent.putExtra("flag", 0);
				context.startActivity(intent);
			}else if (msg.what == MSG_START_USB_WARNNING_UNMOUNT) {
				Intent intent = new Intent(context, UsbWarnningActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("flag", 1);
				context.startActivity(intent);
			}
			return false;
		}
	});

	int count = 0;
	Timer timer;

	@Override
	public void onReceive(Context context, Intent intent) {

		// Saved so the handler, which runs later, can start activities with it.
		this.context = context;
		if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
			SharedPreferences preferences = context.getSharedPreferences(
					"UsbService", Activity.MODE_PRIVATE);
			boolean isCheck = preferences.getBoolean("isCheck", false);
			if (isCheck) {
				// The one second delay runs on a new thread so onReceive returns at once; the
				// handler then starts the main screen.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessage(MSG_START_MAINACTIVITY);
					}
				}).start();
			} else {
				SharedPreferences activityPreferences = context.getSharedPreferences(
						"activity", Activity.MODE_PRIVATE);
				// With no stored value isDestroy counts as true, so the floating window is shown.
				boolean flag = activityPreferences.getBoolean("isDestroy", true);
				if (flag) {
					MyWindowManager.createWindow(context.getApplicationContext());
				} else {
					handler.sendEmptyMessage(MSG_START_USB_WARNNING);
				}

			}

		} else if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)) {
			SharedPreferences activityPreferences = context.getSharedPreferences(
					"activity", Activity.MODE_PRIVATE);
			boolean flag = activityPreferences.getBoolean("isDestroy", true);
			// An eject shows the warning only when isDestroy is stored as false.
			if (!flag) {
				handler.sendEmptyMessage(MSG_START_USB_WARNNING_UNMOUNT);
			}
		}

	}
}
