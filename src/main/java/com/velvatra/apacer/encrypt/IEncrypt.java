/*
 * Declares one operation that maps an input string to an output string.
 */
package com.velvatra.apacer.encrypt;

public interface IEncrypt {
	public String encrypt(String phoneimei);
}
