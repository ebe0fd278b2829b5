/*
 * Exercises FileUtils and CommondUtils directly on a JUnit temporary folder, without starting any
 * activity. Each test builds files with the static file helper from AppTestSupport and checks
 * their contents with read. The TemporaryFolder rule gives every test a fresh root, so no test
 * sees another's files.
 */
package com.velvatra.apacer;

import static com.velvatra.apacer.AppTestSupport.file;
import static com.velvatra.apacer.AppTestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.library.utils.CommondUtils;
import com.velvatra.apacer.bean.FileBean;
import com.velvatra.apacer.utils.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules that copy, move, rename, delete and the name sort rest on. */
public class RulesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void copyReplacesAnExistingTargetOnlyWhenAskedAndMergesFolders() throws Exception {
		File from = file(tmp.getRoot(), "from/a.txt", "new");
		file(tmp.getRoot(), "from/sub/b.txt", "b");
		File target = file(tmp.getRoot(), "to/a.txt", "old");
		File kept = file(tmp.getRoot(), "to/own.txt", "own");

		// With false, an existing target file is left as it is.
		FileUtils.copyFile(from.getPath(), target.getPath(), false);
		assertEquals("old", read(target));
		// Declining replacement also stops the folder copy before sub reaches the target, so
		// to/sub is never made.
		FileUtils.copyFolder(from.getParent(), target.getParent(), false, true);
		assertFalse(new File(tmp.getRoot(), "to/sub").exists());

		// With true the folders merge: a.txt is overwritten, sub is copied and the target's
		// own.txt stays.
		FileUtils.copyFolder(from.getParent(), target.getParent(), true, true);
		assertEquals("new", read(target));
		assertEquals("b", read(new File(tmp.getRoot(), "to/sub/b.txt")));
		assertTrue(kept.exists());
	}

	@Test
	public void moveKeepsTheSourceWhenTheClashIsDeclinedAndEmptiesItOtherwise() throws Exception {
		File from = file(tmp.getRoot(), "from/a.txt", "new");
		File target = file(tmp.getRoot(), "to/a.txt", "old");
		// A declined move leaves both files unchanged; an accepted one replaces the target and
		// removes the source.
		FileUtils.moveFile(from.getPath(), target.getPath(), false);
		assertEquals("new", read(from));
		assertEquals("old", read(target));
		FileUtils.moveFile(from.getPath(), target.getPath(), true);
		assertFalse(from.exists());
		assertEquals("new", read(target));

		file(tmp.getRoot(), "dir/x/y.txt", "y");
		file(tmp.getRoot(), "other/dir/z.txt", "z");
		File dir = new File(tmp.getRoot(), "dir");
		File onto = new File(tmp.getRoot(), "other/dir");
		// Moving onto an existing folder merges into it: x/y.txt arrives, z.txt stays and the
		// source folder is gone.
		FileUtils.moveFolder(dir.getPath(), onto.getPath(), true);
		assertFalse(dir.exists());
		assertEquals("y", read(new File(onto, "x/y.txt")));
		assertEquals("z", read(new File(onto, "z.txt")));
	}

	@Test
	public void renameLeavesATakenNameAloneAndDeleteTakesAWholeFolder() throws Exception {
		File a = file(tmp.getRoot(), "d/a.txt", "a");
		File b = file(tmp.getRoot(), "d/b.txt", "b");
		// Renaming onto a taken name changes neither file; a free name moves the content across.
		FileUtils.renameFile(a.getParent(), "a.txt", "b.txt", 0);
		assertEquals("a", read(a));
		assertEquals("b", read(b));
		FileUtils.renameFile(a.getParent(), "a.txt", "c.txt", 0);
		assertEquals("a", read(new File(a.getParent(), "c.txt")));

		file(tmp.getRoot(), "d/deep/er/x.txt", "x");
		// The delete removes nested subfolders and then the folder itself.
		FileUtils.delFolder(a.getParent());
		assertFalse(a.getParentFile().exists());
	}

	@Test
	public void fileSizeTotalsTheFilesBelowAFolderAndTakesAPlainFilesOwnLength() throws Exception {
		File a = file(tmp.getRoot(), "d/a.txt", "abc");
		file(tmp.getRoot(), "d/sub/b.txt", "de");
		// A folder's size is the total of every file below it, at any depth: 3 + 2 = 5 bytes.
		assertEquals(5, CommondUtils.getFileSize(a.getParentFile()));
		assertEquals(3, CommondUtils.getFileSize(a));
	}

	@Test
	public void nameSortKeepsSymbolNamesFirstAndFilesChineseNamesByPinyin() {
		ArrayList<FileBean> beans = new ArrayList<FileBean>();
		for (String name : new String[] { "中文.txt", "b.txt", "阿.txt", "_x.txt", "A.txt", "1.txt" }) {
			FileBean bean = new FileBean();
			bean.name = name;
			bean.path = "/v/" + name;
			beans.add(bean);
		}
		List<String> names = new ArrayList<String>();
		for (FileBean bean : CommondUtils.sortAZ(beans)) {
			names.add(bean.name);
		}
		// Symbol names come before digits, and digits before letters; 阿 is filed among the
		// a-words, and 中文 comes after b.
		assertEquals(Arrays.asList("_x.txt", "1.txt", "A.txt", "阿.txt", "b.txt", "中文.txt"), names);
	}
}
