/*
 * Static helpers for locale detection, exiting the app, launching speech input, ordering FileBean
 * lists, sharing selected files, number formatting, folder checks and thumbnail decoding. Most
 * list sorters build on sortAZ(ArrayList<FileBean>), which orders names by the group order in
 * alphatableb and then rebuilds the list from the matching beans. sortByType, sortByTypeDesc,
 * sortBySize and sortBySizeDesc apply it to sub-lists, and the ZA and Desc variants reverse an
 * ascending result. sortByType and sortByTypeDesc clear and refill the list they are given, the
 * String[] sorters reorder the given array in place, and the other list sorters return a new list.
 * The only shared state is the constant alphatableb table.
 */
package com.library.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.widget.Toast;

import com.velvatra.apacer.R;
import com.velvatra.apacer.bean.FileBean;
import com.velvatra.apacer.utils.SdCardUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class CommondUtils {
	/**
	 * 判断当前语言
	 * @param c Context
	 * @return 1=zh-cn | 2=zh-tw | 3=other
	 */
	public static  int getCurrentLanguage(Context c){
		  // A Chinese language with any other region, such as zh-HK, falls to 3. Every branch
		  // overwrites the initial 1.
		  int currentLanguage = 1;
		  Locale locale = c.getResources().getConfiguration().locale;
		  String country = locale.getCountry();
		  String language = locale.getLanguage();
		  if("zh".equals(language)&&"CN".equals(country)){
			  currentLanguage = 1;
		  }
		  else if("zh".equals(language)&&"TW".equals(country)){
			  currentLanguage = 2;
		  }
		  else{
			  currentLanguage = 3;
		  }
		  return currentLanguage;
	  }
	public static String[] getMenuArray(Context context) {
		// The same resource id is used for every locale, and the resource system picks the variant
		// for the context's configuration.
		String[] listNames = context.getResources().getStringArray(R.array.actionBar_zn);
		return listNames;

	}

	public static void exitApp(Activity context) {
		// The process is killed first, so finish() and System.exit(0) only matter if the kill has
		// not yet taken effect.
		android.os.Process.killProcess(android.os.Process.myPid());
		context.finish();
		System.exit(0);
	}

	public static void VoiceSeach(Activity context, int code) {
		// The recognition result arrives in the activity's onActivityResult under the given
		// request code. If no recognizer handles the intent, the start call throws and a long
		// toast is shown instead.
		try {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "开始语音");
			context.startActivityForResult(intent, code);
		} catch (Exception e) {

			Toast.makeText(context, "找不到语音设备", Toast.LENGTH_LONG).show();
		}
	}

	public static String[] sortAZ(String[] arr) {
		// The China-locale Collator compares Chinese text by that locale's rules. The array is
		// sorted in place and the same array is returned.
		Comparator cmp = Collator.getInstance(Locale.CHINA);

		Arrays.sort(arr, cmp);

		return arr;
	}

	public static String[] sortZA(String[] arr) {
		String temp = "";
		// The caller's array is reordered in place, first ascending.
		arr = sortAZ(arr);
		// Each pass rotates the still-unplaced front one step left and puts its first element at
		// the back. [a,b,c] becomes [b,c,a], then [c,b,a], and the last pass changes nothing.
		for (int i = 0; i < arr.length; i++) {
			temp = arr[0];
			for (int j = 1; j < arr.length - i; j++) {
				arr[j - 1] = arr[j];
			}
			arr[arr.length - i - 1] = temp;
		}

		return arr;
	}

	public static ArrayList<FileBean> sortAZ(ArrayList<FileBean> arr) {
		ArrayList<String> strs = new ArrayList<String>();
		// Null beans are skipped, and a null name counts as an empty string.
		for (int i = 0; i < arr.size(); i++) {
			if (i < arr.size()) {
				if (arr.get(i) != null)
					if (arr.get(i).name == null)
						strs.add("");
					else
						strs.add(arr.get(i).name);
			}
		}
		ArrayList<FileBean> temp = new ArrayList<FileBean>();
		ArrayList<String> tempStrs = new ArrayList<String>();
		// Only map keys listed in alphatableb are read, in that table's order, so the table sets
		// the group order of the result.
		Map<String, ArrayList<String>> map = new StringSort().sort(strs);
		for (int f = 0; f < alphatableb.length; f++)
			if (map.get(alphatableb[f]) != null && map.get(alphatableb[f]).size() > 0) {
				String[] str = new String[map.get(alphatableb[f]).size()];
				for (int l = 0; l < map.get(alphatableb[f]).size(); l++) {
					// Names are lowercased before sorting, so 'B.txt' and 'a.txt' in one group
					// come out as 'a.txt', 'b.txt'. The match below therefore compares against
					// lowercased bean names.
					str[l] = map.get(alphatableb[f]).get(l).toLowerCase();
				}
				Arrays.sort(str);
				ArrayList<String> arrayList = new ArrayList<String>();
				for (int j = 0; j < str.length; j++) {
					arrayList.add(str[j]);
				}
				tempStrs.addAll(arrayList);
			}

		// When the map has entries but none under an alphatableb key, the collected names are used
		// in their input order.
		if (map.size() != 0 && tempStrs.size() == 0) {
			tempStrs.addAll(strs);
		}
		// Each bean whose lowercased name equals the current name is added, so beans whose names
		// never reached tempStrs are left out. One lowercased name can occur more than once in
		// tempStrs, so a bean already present with the same name and path is not added again.
		for (int j = 0; j < tempStrs.size(); j++) {
			String name = tempStrs.get(j);
			for (int i = 0; i < arr.size(); i++) {
				if (name != null && arr.get(i) != null && arr.get(i).name != null
						&& name.equals(arr.get(i).name.toLowerCase())) {
					if (temp.size() > 0) {
						boolean isExist = false;
						for (int h = 0; h < temp.size(); h++) {
							if (temp.get(h).name.equals(arr.get(i).name)
									&& temp.get(h).path.equals(arr.get(i).path)) {
								isExist = true;
								break;
							}
						}
						if (!isExist) {
							temp.add(arr.get(i));
						}
					} else
						temp.add(arr.get(i));

				}
			}
		}
		return temp;
	}

	public static ArrayList<FileBean> sortZA(ArrayList<FileBean> arr) {
		ArrayList<FileBean> temp = new ArrayList<FileBean>();
		// The ascending result is copied back to front into a new list, and the input keeps its
		// order.
		ArrayList<FileBean> list = sortAZ(arr);
		for (int i = list.size() - 1; i >= 0; i--) {
			temp.add(list.get(i));
		}
		return temp;
	}

	/**
	 * 按文件类型先排序，再按文件名排序
	 */
	public static ArrayList<FileBean> sortByType(ArrayList<FileBean> arr) {

		ArrayList<FileBean> temp1 = new ArrayList<FileBean>();
		ArrayList<FileBean> temp2 = new ArrayList<FileBean>();
		ArrayList<FileBean> temp3 = new ArrayList<FileBean>();
		HashMap<String, ArrayList<FileBean>> hashMap = new HashMap<String, ArrayList<FileBean>>();
		for (int i = 0; i < arr.size(); i++) {
			if (arr.get(i).type == 7) {
				temp1.add(arr.get(i));
			} else if (arr.get(i).type == 8) {
				temp2.add(arr.get(i));
			} else {
				temp3.add(arr.get(i));
			}
		}
		// arr is cleared and refilled, so the caller sees the new order in the list it passed. The
		// result holds type 8 entries name-sorted, then type 7 entries grouped by hName, then
		// every other entry in input order.
		arr.clear();
		if (temp2 != null && temp2.size() > 0) {
			temp2 = CommondUtils.sortAZ(temp2);
			arr.addAll(temp2);
		}
		// Type 7 entries are grouped by hName, and each group keeps input order until sortAZ runs
		// on it below.
		for (int z = 0; z < temp1.size(); z++) {
			if (hashMap.containsKey(temp1.get(z).hName)) {
				ArrayList<FileBean> temp = hashMap.get(temp1.get(z).hName);
				if (temp == null)
					temp = new ArrayList<FileBean>();
				temp.add(temp1.get(z));
				hashMap.put(temp1.get(z).hName, temp);
			} else {
				ArrayList<FileBean> temp = new ArrayList<FileBean>();
				temp.add(temp1.get(z));
				hashMap.put(temp1.get(z).hName, temp);
			}
		}
		Iterator keys = hashMap.keySet().iterator();
		String[] sortedKeys = new String[hashMap.keySet().size()];
		int i = 0;
		while (keys.hasNext()) {
			sortedKeys[i++] = keys.next().toString();
		}
		// Keys use natural String order, which is case-sensitive, so 'Z' comes before 'a'.
		Arrays.sort(sortedKeys);
		for (int j = 0; j < sortedKeys.length; j++) {
			ArrayList<FileBean> temp = hashMap.get(sortedKeys[j]);
			if (temp != null && temp.size() > 0) {
				temp = CommondUtils.sortAZ(temp);
				arr.addAll(temp);
			}
		}
		if (temp3 != null && temp3.size() > 0)
			arr.addAll(temp3);
		return arr;
	}

	/* 倒叙排序 */
	public static ArrayList<FileBean> sortByTypeDesc(ArrayList<FileBean> arr) {

		ArrayList<FileBean> temp1 = new ArrayList<FileBean>();
		ArrayList<FileBean> temp2 = new ArrayList<FileBean>();
		ArrayList<FileBean> temp3 = new ArrayList<FileBean>();
		HashMap<String, ArrayList<FileBean>> hashMap = new HashMap<String, ArrayList<FileBean>>();
		for (int i = 0; i < arr.size(); i++) {
			if (arr.get(i).type == 7) {
				temp1.add(arr.get(i));
			} else if (arr.get(i).type == 8) {
				temp2.add(arr.get(i));
			} else {
				temp3.add(arr.get(i));
			}
		}
		arr.clear();
		for (int z = 0; z < temp1.size(); z++) {
			if (hashMap.containsKey(temp1.get(z).hName)) {
				ArrayList<FileBean> temp = hashMap.get(temp1.get(z).hName);
				if (temp == null)
					temp = new ArrayList<FileBean>();
				temp.add(temp1.get(z));
				hashMap.put(temp1.get(z).hName, temp);
			} else {
				ArrayList<FileBean> temp = new ArrayList<FileBean>();
				temp.add(temp1.get(z));
				hashMap.put(temp1.get(z).hName, temp);
			}
		}
		Iterator keys = hashMap.keySet().iterator();
		String[] sortedKeys = new String[hashMap.keySet().size()];
		int i = 0;
		while (keys.hasNext()) {
			sortedKeys[i++] = keys.next().toString();
		}
		Arrays.sort(sortedKeys);
		// 倒叙
		for (int j = sortedKeys.length - 1; j >= 0; j--) {
			ArrayList<FileBean> temp = hashMap.get(sortedKeys[j]);
			if (temp != null && temp.size() > 0) {
				temp = CommondUtils.sortAZ(temp);
				arr.addAll(temp);
			}
		}
		if (temp3 != null && temp3.size() > 0)
			arr.addAll(temp3);
		// Here type 8 entries go last and keep their input order without name sorting, unlike in
		// sortByType.
		if (temp2 != null && temp2.size() > 0)
			arr.addAll(temp2);
		return arr;
	}

	/**
	 * Group order read by sortAZ(ArrayList<FileBean>): dot, digits, then upper-case letters.
	 */
	static String[] alphatableb = { ".", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	/**
	 * 按时间排序
	 */
	public static ArrayList<FileBean> sortByTime(ArrayList<FileBean> arr) {
		// A new list is sorted, so the caller's list keeps its order. Collections.sort is stable,
		// so equal entries stay in input order.
		ArrayList<FileBean> tempList = new ArrayList<FileBean>();
		FileBean[] fileBeans = new FileBean[arr.size()];
		for (int i = 0; i < arr.size(); i++) {
			fileBeans[i] = arr.get(i);
			tempList.add(fileBeans[i]);
		}
		ReverseSort reverseSort = new ReverseSort();
		Collections.sort(tempList, reverseSort);
		return tempList;
	}

	/**
	 * Ordering is whatever FileBean.compareTo defines. Anything that is not a FileBean throws
	 * ClassCastException.
	 */
	public static class ReverseSort implements Comparator<Object> {
		@Override
		public int compare(Object obj1, Object obj2) {
			FileBean bean1 = (FileBean) obj1;
			FileBean bean2 = (FileBean) obj2;
			return bean1.compareTo(bean2);
		}
	}

	/**
	 * 按时间排序 倒序
	 */
	public static ArrayList<FileBean> sortByTimeDesc(ArrayList<FileBean> arr) {
		ArrayList<FileBean> temp = new ArrayList<FileBean>();
		// The sortByTime result is copied back to front into a new list.
		ArrayList<FileBean> list = sortByTime(arr);
		for (int i = list.size() - 1; i >= 0; i--) {
			temp.add(list.get(i));
		}
		return temp;
	}

	/**
	 * 按文件哦大小排序
	 */
	public static ArrayList<FileBean> sortBySize(ArrayList<FileBean> arr) {
		ArrayList<FileBean> fileList = new ArrayList<FileBean>();
		ArrayList<FileBean> foderList = new ArrayList<FileBean>();
		ArrayList<FileBean> tempList = new ArrayList<FileBean>();
		// Only type 7 entries are ordered by size. Every other entry is name-sorted with sortAZ
		// and placed before them.
		for (int l = 0; l < arr.size(); l++) {
			if (arr.get(l).type != 7)
				foderList.add(arr.get(l));
			else
				fileList.add(arr.get(l));
		}

		// An exchange sort ascending by size: sizes [5,3,4] become [3,5,4] after positions 0 and
		// 1, then [3,4,5] after positions 1 and 2. Swaps across distance can move equal-sized
		// entries out of input order.
		for (int i = 0; i < fileList.size(); i++) {
			for (int j = i+1;j<fileList.size();j++) {
					if (fileList.get(i).size > fileList.get(j).size) {
						FileBean temp = fileList.get(i);
						fileList.set(i, fileList.get(j));
						fileList.set(j, temp);
					}
			}
		}
		tempList.addAll(foderList = CommondUtils.sortAZ(foderList));
		tempList.addAll(fileList);
		return tempList;
	}

	/**
	 * 按文件哦大小排序 倒序
	 */
	public static ArrayList<FileBean> sortBySizeDesc(ArrayList<FileBean> arr) {
		ArrayList<FileBean> fileList = new ArrayList<FileBean>();
		ArrayList<FileBean> foderList = new ArrayList<FileBean>();
		ArrayList<FileBean> tempList = new ArrayList<FileBean>();
		for (int i = 0; i < arr.size(); i++) {
			if (arr.get(i).type != 7)
				foderList.add(arr.get(i));
			else
				fileList.add(arr.get(i));
		}
		for (int i = 0; i < fileList.size(); i++) {
			for (int j = i+1;j<fileList.size(); j++) {
					if (fileList.get(i).size > fileList.get(j).size) {
						FileBean temp = fileList.get(i);
						fileList.set(i, fileList.get(j));
						fileList.set(j, temp);
					}
			}
		}
		// Copying the ascending list back to front puts type 7 entries first, largest to smallest.
		// The remaining entries follow in ascending name order.
		for (int i = fileList.size() - 1; i >= 0; i--) {
			tempList.add(fileList.get(i));
		}
		tempList.addAll(foderList = CommondUtils.sortAZ(foderList));
		return tempList;

	}

	public static void share(ArrayList<FileBean> fileBeans, Activity activity) {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		String mimeType = "*/*";
		int imageCount = 0;
		int videoCount = 0;
		int audioCount = 0;
		ArrayList<String> arrayList = new ArrayList<String>();
		for (int i = 0; i < fileBeans.size(); i++) {
			// Only checked entries with a non-empty path are shared. arrayList counts them so the
			// MIME choice below can test whether all were images, all video or all audio.
			if (fileBeans.get(i).ischeck && fileBeans.get(i).path != null
					&& !fileBeans.get(i).path.equals("")) {
				arrayList.add(fileBeans.get(i).path);
				Uri uri;
				File file = new File(fileBeans.get(i).path);
				// fileType: 2 = audio, 4 = video, 3 = image
				if (fileBeans.get(i).fileType == 2) {
					uri = Uri.fromFile(file);
					audioCount++;
				} else if (fileBeans.get(i).fileType == 4) {
					// Video files are registered in MediaStore to get a content Uri. Every share
					// inserts a new row stamped with the current time in seconds. Where the insert
					// gives no Uri, the file's own Uri is shared.
					ContentValues content = new ContentValues(4);
					content.put(MediaStore.Video.VideoColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
					content.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
					content.put(MediaStore.MediaColumns.DATA, fileBeans.get(i).path);
					ContentResolver resolver = activity.getBaseContext().getContentResolver();
					uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, content);
					if (uri == null)
						uri = Uri.fromFile(file);
					videoCount++;
				} else if (fileBeans.get(i).fileType == 3) {
					uri = Uri.fromFile(file);
					imageCount++;
				} else {
					uri = Uri.fromFile(file);
					// Each entry of another fileType overwrites mimeType, so the last such file
					// sets the type of a mixed share.
					mimeType = SdCardUtils.getMIMEType(file);
				}
				uris.add(uri);
			}
		}
		if (imageCount == arrayList.size()) {
			mimeType = "image/*";
		} else if (videoCount == arrayList.size()) {
			mimeType = "video/*";
		} else if (audioCount == arrayList.size()) {
			mimeType = "audio/*";
		}
		boolean isMultiple = (uris.size() > 1);
		Intent intent = new Intent(isMultiple ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
		// Log.e is called directly here, so this line is written whether or not the flag checked
		// by yLog is set.
		Log.e("mimeType", mimeType + "");
		intent.setType(mimeType);
		// Several files go as a Uri list with ACTION_SEND_MULTIPLE, and a single file goes as one
		// EXTRA_STREAM with ACTION_SEND.
		if (isMultiple) {
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		} else if (arrayList.size() > 0 && uris.size() > 0) {
			intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
		}

		activity.startActivity(Intent.createChooser(intent, "Share"));
	}

	public static String getMimeType(String fileUrl) throws IOException, MalformedURLException {

		String type = null;
		URL u = new URL(fileUrl);
		URLConnection uc = null;
		// The connection is opened for any URL scheme. getContentType may connect and returns null
		// when the type is unknown.
		uc = u.openConnection();
		type = uc.getContentType();
		return type;
	}

	public static String formatString(String str) {
		String result = "";
		if (str == null)
			return result;
		// Only the first two dot-separated pieces are used. The integer part gets thousands
		// separators, and the fraction is cut, not rounded, to three digits. Input starting with a
		// dot, such as '.5', yields an empty string.
		String[] strArray = str.split("\\.");
		str = (strArray.length > 1) ? strArray[0] : str;
		if (str == null || "".equals(str))
			return result;
		StringBuilder sb = new StringBuilder(str);
		int index = 3;
		// Commas are inserted from the right so lower indexes stay valid. For '1234567', inserting
		// at 4 gives '1234,567', then inserting at 1 gives '1,234,567'. With fraction '891234' the
		// result is '1,234,567.891'.
		for (int i = str.length() - 1; i > 0; i--) {
			index--;
			if (index == 0) {
				index = 3;
				sb.insert(i, ",");
			}
		}
		if (strArray.length > 1) {
			String temp = strArray[1];
			if (3 < temp.length()) {
				sb.append("." + temp.substring(0, 3));
			} else
				sb.append("." + temp);
		}

		result = sb.toString();
		return result;
	}

	/**
	 * Recursive total of file lengths below f; directory entries themselves add nothing. A plain
	 * file gives its own length, and a folder that cannot be listed adds nothing.
	 */
	public static long getFileSize(File f) {
		long size = 0;
		File flist[] = f.listFiles();
		if (flist == null)
			return f.isDirectory() ? size : f.length();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSize(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		return size;
	}

	public static boolean isExistFile(String name, String path) {
		if (path == null || name == null)
			return false;
		File f = new File(path);
		// The match is exact and case-sensitive, and only plain files directly inside path are
		// checked. A path that cannot be listed gives false.
		File flist[] = f.listFiles();
		if (flist == null)
			return false;
		for (int i = 0; i < flist.length; i++) {
			if (!flist[i].isDirectory()) {
				if (name.equals(flist[i].getName())) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isExistFolder(String name, String path) {
		if (path == null || name == null)
			return false;
		File f = new File(path);
		File flist[] = f.listFiles();
		if (flist == null)
			return false;
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				// The match is case-insensitive, using default-locale lowercasing, and only direct
				// subfolders are checked.
				if (name.toLowerCase().equals(flist[i].getName().toLowerCase())) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isExistFolder(String path) {
		// Returns true for any existing file or folder. A null path makes the File constructor
		// throw NullPointerException.
		File f = new File(path);
		return f.exists();
	}

	public static ArrayList<FileBean> searchFile(String str, ArrayList<FileBean> fileBeans) {
		ArrayList<FileBean> tempFile = new ArrayList<FileBean>();
		if (str == null || fileBeans == null || fileBeans.size() == 0)
			return tempFile;
		for (int i = 0; i < fileBeans.size(); i++) {
			// The substring match is case-sensitive, and an empty search string matches every
			// entry.
			if (fileBeans.get(i).name.contains(str))
				tempFile.add(fileBeans.get(i));
		}
		return tempFile;
	}

	public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass decodes bounds only, filling outWidth and outHeight without pixel data.
		options.inJustDecodeBounds = true;

		bitmap = BitmapFactory.decodeFile(imagePath, options);

		options.inJustDecodeBounds = false;
		int h = options.outHeight;
		int w = options.outWidth;
		// width and height must be positive, or the integer division throws. Taking the smaller
		// ratio keeps both decoded sides at or above the target: 4000x3000 for 200x200 gives
		// ratios 20 and 15, so be is 15. The decoder may round inSampleSize down to a power of
		// two.
		int beWidth = w / width;
		int beHeight = h / height;
		int be = 1;
		if (beWidth < beHeight) {
			be = beWidth;
		} else {
			be = beHeight;
		}
		// A failed bounds decode leaves sizes at -1, so the ratios drop to 0 or below and 1 is
		// used.
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(imagePath, options);

		// The bitmap is scaled and center-cropped to exactly width by height, and the intermediate
		// bitmap is recycled.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}
}
