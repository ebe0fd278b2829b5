/*
 * Holds one file or disk entry for the lists, is serializable, and orders entries by timestamp.
 */
package com.velvatra.apacer.bean;

import java.io.Serializable;

public class FileBean implements Serializable, Comparable<Object> {
	private static final long serialVersionUID = 1L;
	public String name;// 文件名
	public String hName;
	public String path;// 文件路径
	public String time;
	public long timestamp;
	public long size;
	public String readType;
	public int type;// 磁盘标志
	public int fileType;// 文件类型
	public boolean ischeck = false;

	@Override
	public int compareTo(Object another) {
		int result;
		FileBean bean = (FileBean) another;

		result = timestamp > bean.timestamp ? 1
				: (timestamp == bean.timestamp ? 0 : -1);
		return result;

	}
}
