/*
 * Hashes a string to a fixed 32-character hex name; equal inputs always give equal names.
 */
package com.velvatra.apacer.encrypt;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of the UTF-8 bytes as 32 lower-case hex digits; ImageHelper names its cache files with it.
 */
public class MD5Encrypt implements IEncrypt {

	@Override
	public String encrypt(String phoneimei) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(phoneimei.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				// Masking with 0xff makes the byte unsigned and %02x pads it, so -1 gives "ff" and
				// 5 gives "05", never "5".
				sb.append(String.format("%02x", digest[i] & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must support MD5 and UTF-8, so these branches are wrapped as
			// unchecked exceptions and not declared.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
