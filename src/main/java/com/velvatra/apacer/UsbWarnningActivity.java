/*
 * Shows a USB warning dialog and saves the user's answer as the boolean "isReflesh" in the
 * "activity" shared preferences, then finishes the activity. onCreate first resets that flag to
 * false. It reads the intent's "flag" extra to choose one of two title and message pairs, and
 * resolves a language to pick the string set. Confirm writes true; cancel, Back or an outside
 * touch leaves false.
 */
package com.velvatra.apacer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.velvatra.apacer.utils.Constants;
import com.library.utils.CommondUtils;

public class UsbWarnningActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Writing false before the dialog appears means every exit except confirm leaves false;
		// commit writes it synchronously.
		preferencesActivity = getSharedPreferences("activity", MODE_PRIVATE);
		preferencesActivity.edit().putBoolean("isReflesh", false).commit();
		// Stays 0 with no intent or no "flag" extra; any non-zero value selects the title3/msg3
		// pair instead of title2/msg2.
		int tag = 0;
		if (getIntent() != null) {
			tag = getIntent().getIntExtra("flag", 0);
		}
		
		AlertDialog dialog = new AlertDialog.Builder(this).create();

		// A stored -1 (key absent) or 0 falls back to the device language; a stored 2, for
		// example, is used as is.
		int oldLanguageType = getSharedPreferences("langageTable", MODE_PRIVATE).getInt("langageType", -1);
		if(oldLanguageType == -1 || oldLanguageType == 0) {
			oldLanguageType = CommondUtils.getCurrentLanguage(this);
		}
		// Static shared state, so other code reading Constants.languageType sees the value
		// resolved here.
		Constants.languageType = oldLanguageType;
		String title = null;
		String message = null;
		String okBtn = null;
		String cancelBtn = null;
		// Only 1 and 2 pick the _zn and _tw strings; every other value, including 3, shows the
		// English ones.
		switch (Constants.languageType) {
		case 1:
			if (tag == 0) {
				title = this.getString(R.string.usb_title2_zn);
				message = this.getString(R.string.usb_msg2_zn);
			} else {
				title = this.getString(R.string.usb_title3_zn);
				message = this.getString(R.string.usb_msg3_zn);
			}
			okBtn = this.getString(R.string.usb_confirmBtn2_zn);
			cancelBtn = this.getString(R.string.usb_cancelBtn2_zn);
			break;
		case 2:
			if (tag == 0) {
				title = this.getString(R.string.usb_title2_tw);
				message = this.getString(R.string.usb_msg2_tw);
			} else {
				title = this.getString(R.string.usb_title3_tw);
				message = this.getString(R.string.usb_msg3_tw);
			}
			okBtn = this.getString(R.string.usb_confirmBtn2_tw);
			cancelBtn = this.getString(R.string.usb_cancelBtn2_tw);
			break;
		default:
			if (tag == 0) {
				title = this.getString(R.string.usb_title2_en);
				message = this.getString(R.string.usb_msg2_en);
			} else {
				title = this.getString(R.string.usb_title3_en);
				message = this.getString(R.string.usb_msg3_en);
			}
			okBtn = this.getString(R.string.usb_confirmBtn2_en);
			cancelBtn = this.getString(R.string.usb_cancelBtn2_en);
		}

		dialog.setTitle(title);
		dialog.setMessage(message);
		// Language type 3 places the confirm button first; all others place cancel first
		if (Constants.languageType == 3) {
			// setButton fills the dialog's positive slot and setButton2 its negative slot, so only
			// the slot order differs between branches.
			dialog.setButton(okBtn, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Both listeners commit before finish, so the saved answer is in place when
					// the activity closes.
					preferencesActivity.edit().putBoolean("isReflesh", true).commit();
					UsbWarnningActivity.this.finish();
				}
			});
			dialog.setButton2(cancelBtn, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					preferencesActivity.edit().putBoolean("isReflesh", false).commit();
					UsbWarnningActivity.this.finish();
				}
			});
		} else {
			dialog.setButton(cancelBtn, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					preferencesActivity.edit().putBoolean("isReflesh", false).commit();
					UsbWarnningActivity.this.finish();
				}
			});
			dialog.setButton2(okBtn, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					preferencesActivity.edit().putBoolean("isReflesh", true).commit();
					UsbWarnningActivity.this.finish();
				}
			});
		}
		// Touching outside or Back cancels without calling either listener, so the false written
		// above stands; the activity ends with the dialog.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				UsbWarnningActivity.this.finish();
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.setIcon(android.R.drawable.ic_dialog_info);
		dialog.show();
	}
}
