/*
 * Writes an error-level log line only while Constants.ISDEBUG is true.
 */
package com.library.utils;

import android.util.Log;

import com.velvatra.apacer.utils.Constants;

public class yLog {
	public static void e(String tag,String msg){
		if(Constants.ISDEBUG){
			Log.e(tag,msg);
		}
	}
}
