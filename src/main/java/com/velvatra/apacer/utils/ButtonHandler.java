/*
 * Runs button clicks of one AlertDialog on the main thread, passing that dialog and the button
 * constant to the listener carried in the message.
 */
package com.velvatra.apacer.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Stands in for an AlertDialog's own button handler: a click runs the button's listener but
 * leaves the dialog open, so the listener decides when it closes.
 */
public class ButtonHandler extends Handler {
	private AlertDialog dialog;

	public ButtonHandler(AlertDialog dialog) {
		// Bound to the main looper so listeners run on the UI thread, whatever thread builds the
		// handler.
		super(Looper.getMainLooper());
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		// For the three button codes, msg.obj must hold that button's OnClickListener, or the cast
		// throws ClassCastException.
		switch (msg.what) {
		case DialogInterface.BUTTON_POSITIVE:
		case DialogInterface.BUTTON_NEGATIVE:
		case DialogInterface.BUTTON_NEUTRAL:
			((DialogInterface.OnClickListener) msg.obj).onClick(dialog, msg.what);
			break;
		default:
			// The dismiss message that follows every click is dropped.
			break;
		}
	}
}
