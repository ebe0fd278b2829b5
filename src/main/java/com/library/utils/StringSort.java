/*
 * Groups a list of names into a map from a one-character index key to the names under it, using
 * pinyin4j to give Chinese characters a Latin initial.
 */
package com.library.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Buckets names by their first character, under the keys that CommondUtils.alphatableb reads.
 */
public class StringSort {

	/**
	 * Digits and Latin letters go under themselves (letters upper-cased), a Chinese character under
	 * the initial of its pinyin, and anything else, an empty name included, under ".". Names keep
	 * their order inside a bucket.
	 */
	public Map<String, ArrayList<String>> sort(ArrayList<String> names) {
		// HashMap keeps no key order, so callers must order the keys themselves.
		Map<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
		for (int i = 0; i < names.size(); i++) {
			String key = getKey(names.get(i));
			ArrayList<String> bucket = map.get(key);
			if (bucket == null) {
				bucket = new ArrayList<String>();
				map.put(key, bucket);
			}
			bucket.add(names.get(i));
		}
		return map;
	}

	private static String getKey(String name) {
		if (name.length() == 0) {
			return ".";
		}
		// Upper-casing first lets "apple" land under "A"; a character outside 0-9 and A-Z goes to
		// the pinyin lookup, which returns null for non-Chinese input.
		char c = Character.toUpperCase(name.charAt(0));
		if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z')) {
			return String.valueOf(c);
		}
		String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
		if (pinyins != null && pinyins.length > 0) {
			// A character with several readings uses the first one, so "zhong1" gives "Z".
			return pinyins[0].substring(0, 1).toUpperCase();
		}
		return ".";
	}
}
