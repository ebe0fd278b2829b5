/*
 * Holds plain static fields read and written across the app's screens, plus a fixed
 * extension-to-MIME table. The values last only as long as the process. Tests reset the lists to
 * empty, languageType to 0, setting_display_view to 6 and setting_display_sort to 0 before each
 * run.
 */
package com.velvatra.apacer.utils;

import android.os.Environment;

import com.velvatra.apacer.bean.FileBean;

import java.util.ArrayList;

/**
 * Shared state of the app: the chosen language, view and sort, the index scan's category lists
 * and the MIME table.
 */
public class Constants {
	/**
	 * A compile-time constant, so it is inlined where it is used, and changing it means
	 * recompiling those classes.
	 */
	public static final boolean ISDEBUG = false;
	/**
	 * 0 = system, 1 = simplified Chinese, 2 = traditional Chinese, 3 = English.
	 */
	public static int languageType = 0;
	public static int languageSelectType = 0;
	/**
	 * The tests restore this same default of 6, so a change here needs
	 * AppTestSupport.resetAppState changed with it.
	 */
	public static int setting_display_view = 6;
	public static int setting_display_sort = 0;
	/**
	 * The four lists are shared instances: code that keeps a reference sees later clear() and
	 * add() calls, while assigning a new list to a field would not reach those references.
	 */
	public static ArrayList<FileBean> fileList = new ArrayList<FileBean>();
	public static ArrayList<FileBean> musicList = new ArrayList<FileBean>();
	public static ArrayList<FileBean> picList = new ArrayList<FileBean>();
	public static ArrayList<FileBean> videoList = new ArrayList<FileBean>();
	/**
	 * Built once, when the class loads, from the external storage root; "/storage/emulated/0"
	 * gives "/storage/emulated/0/apacer/cache/", and the trailing slash lets file names be
	 * appended directly.
	 */
	public static String cachePath = Environment.getExternalStorageDirectory().getPath()
			+ "/apacer/cache/";

	/**
	 * {extension with its dot, lower case; MIME type}
	 */
	public static final String[][] MIME_MapTable = {
			{ ".3gp", "video/3gpp" }, { ".apk", "application/vnd.android.package-archive" },
			{ ".asf", "video/x-ms-asf" }, { ".avi", "video/x-msvideo" }, { ".bin", "application/octet-stream" },
			{ ".bmp", "image/bmp" }, { ".c", "text/plain" }, { ".conf", "text/plain" }, { ".cpp", "text/plain" },
			{ ".doc", "application/msword" },
			{ ".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" },
			{ ".xls", "application/vnd.ms-excel" },
			{ ".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" },
			{ ".exe", "application/octet-stream" }, { ".flv", "video/x-flv" }, { ".gif", "image/gif" },
			{ ".gtar", "application/x-gtar" }, { ".gz", "application/x-gzip" }, { ".h", "text/plain" },
			{ ".htm", "text/html" }, { ".html", "text/html" }, { ".jar", "application/java-archive" },
			{ ".java", "text/plain" }, { ".jpeg", "image/jpeg" }, { ".jpg", "image/jpeg" },
			{ ".js", "application/x-javascript" }, { ".log", "text/plain" }, { ".m3u", "audio/x-mpegurl" },
			{ ".m4a", "audio/mp4a-latm" }, { ".m4b", "audio/mp4a-latm" }, { ".m4p", "audio/mp4a-latm" },
			{ ".m4u", "video/vnd.mpegurl" }, { ".m4v", "video/x-m4v" }, { ".mkv", "video/x-matroska" },
			{ ".mov", "video/quicktime" }, { ".mp2", "audio/x-mpeg" }, { ".mp3", "audio/x-mpeg" },
			{ ".mp4", "video/mp4" }, { ".mpc", "application/vnd.mpohun.certificate" },
			{ ".mpe", "video/mpeg" }, { ".mpeg", "video/mpeg" }, { ".mpg", "video/mpeg" },
			{ ".mpg4", "video/mp4" }, { ".mpga", "audio/mpeg" }, { ".msg", "application/vnd.ms-outlook" },
			{ ".ogg", "audio/ogg" }, { ".pdf", "application/pdf" }, { ".png", "image/png" },
			{ ".pps", "application/vnd.ms-powerpoint" }, { ".ppt", "application/vnd.ms-powerpoint" },
			{ ".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation" },
			{ ".prop", "text/plain" }, { ".rc", "text/plain" }, { ".rmvb", "application/vnd.rn-realmedia-vbr" },
			{ ".rtf", "application/rtf" }, { ".sh", "text/plain" }, { ".tar", "application/x-tar" },
			{ ".tgz", "application/x-compressed" }, { ".txt", "text/plain" }, { ".wav", "audio/x-wav" },
			{ ".wma", "audio/x-ms-wma" }, { ".wmv", "video/x-ms-wmv" }, { ".wps", "application/vnd.ms-works" },
			{ ".xml", "text/plain" }, { ".z", "application/x-compress" }, { ".zip", "application/x-zip-compressed" } };
}
