/*
 * Wraps java.io.File calls for making, deleting, renaming, copying and moving files and folders.
 * Errors are printed or swallowed, so callers learn of failure only through a false result or, for
 * the void methods, by checking the disk. A move that can't rename copies, then deletes the source
 * only when every copy returned true.
 */
package com.velvatra.apacer.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File operations on disk. isOver answers the name-clash prompt: true replaces an existing
 * target, false leaves it as it is and copies or moves nothing onto it.
 */
public class FileUtils {

	public static void createFolder(String path) {
		// mkdirs also makes missing parents; its result is dropped, so an existing folder and a
		// failed make look the same.
		new File(path).mkdirs();
	}

	public static void delFile(String path) {
		new File(path).delete();
	}

	/**
	 * Deletes the folder with all it holds.
	 */
	public static void delFolder(String path) {
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					delFolder(files[i].getPath());
				} else {
					files[i].delete();
				}
			}
		}
		// Runs last because File.delete removes only an empty directory.
		new File(path).delete();
	}

	/**
	 * Renames directory/oldName to directory/newName unless newName is taken.
	 */
	public static void renameFile(String directory, String oldName, String newName, int type) {
		File to = new File(directory, newName);
		// A name equal to the old one or already taken does nothing, and a failed renameTo is
		// silent too.
		if (!oldName.equals(newName) && !to.exists()) {
			new File(directory, oldName).renameTo(to);
		}
	}

	/**
	 * Returns whether the file was copied.
	 */
	public static boolean copyFile(String from, String to, boolean isOver) {
		File target = new File(to);
		if (target.exists() && !isOver) {
			return false;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * Copies the folder with all it holds; over an existing target (isOver) its files are
	 * replaced and the rest of the target stays. With isAll false only the folder's own files go.
	 * Returns whether everything was copied.
	 */
	public static boolean copyFolder(String from, String to, boolean isOver, boolean isAll) {
		File target = new File(to);
		if (target.exists() && !isOver) {
			return false;
		}
		// Made before the source is listed, so a source that can't be listed still leaves an empty
		// target folder and returns false.
		target.mkdirs();
		File[] files = new File(from).listFiles();
		if (files == null) {
			return false;
		}
		boolean copied = true;
		for (int i = 0; i < files.length; i++) {
			String child = to + File.separator + files[i].getName();
			if (!files[i].isDirectory()) {
				// Children are always written over because the isOver check has already run for
				// the folder itself; &= keeps the loop going, so one failed file doesn't stop the
				// rest.
				copied &= copyFile(files[i].getPath(), child, true);
			} else if (isAll) {
				copied &= copyFolder(files[i].getPath(), child, true, true);
			}
		}
		return copied;
	}

	/**
	 * Renames where it can; across volumes it copies, then deletes the source once all of it is
	 * copied.
	 */
	public static void moveFile(String from, String to, boolean isOver) {
		File target = new File(to);
		if (target.exists()) {
			if (!isOver) {
				return;
			}
			target.delete();
		}
		// && short-circuits: after a successful rename nothing is copied, and after a failed copy
		// the source stays.
		if (!new File(from).renameTo(target) && copyFile(from, to, true)) {
			delFile(from);
		}
	}

	public static void moveFolder(String from, String to, boolean isOver) {
		File target = new File(to);
		if (target.exists() && !isOver) {
			return;
		}
		// An existing target skips the rename and merges the source into it by copying; otherwise
		// a failed rename, as across volumes, also copies, and delFolder runs only when copyFolder
		// returned true.
		if ((target.exists() || !new File(from).renameTo(target))
				&& copyFolder(from, to, true, true)) {
			delFolder(from);
		}
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
