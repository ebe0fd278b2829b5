package com.velvatra.apacer;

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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules that copy, move, rename, delete and the name sort rest on. */
public class RulesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void copyReplacesAnExistingTargetOnlyWhenAskedAndMergesFolders() throws Exception {
		File from = write("from/a.txt", "new");
		write("from/sub/b.txt", "b");
		File target = write("to/a.txt", "old");
		File kept = write("to/own.txt", "own");

		FileUtils.copyFile(from.getPath(), target.getPath(), false);
		assertEquals("old", read(target));
		FileUtils.copyFolder(from.getParent(), target.getParent(), false, true);
		assertFalse(new File(tmp.getRoot(), "to/sub").exists());

		FileUtils.copyFolder(from.getParent(), target.getParent(), true, true);
		assertEquals("new", read(target));
		assertEquals("b", read(new File(tmp.getRoot(), "to/sub/b.txt")));
		assertTrue(kept.exists());
	}

	@Test
	public void moveKeepsTheSourceWhenTheClashIsDeclinedAndEmptiesItOtherwise() throws Exception {
		File from = write("from/a.txt", "new");
		File target = write("to/a.txt", "old");
		FileUtils.moveFile(from.getPath(), target.getPath(), false);
		assertEquals("new", read(from));
		assertEquals("old", read(target));
		FileUtils.moveFile(from.getPath(), target.getPath(), true);
		assertFalse(from.exists());
		assertEquals("new", read(target));

		write("dir/x/y.txt", "y");
		write("other/dir/z.txt", "z");
		File dir = new File(tmp.getRoot(), "dir");
		File onto = new File(tmp.getRoot(), "other/dir");
		FileUtils.moveFolder(dir.getPath(), onto.getPath(), true);
		assertFalse(dir.exists());
		assertEquals("y", read(new File(onto, "x/y.txt")));
		assertEquals("z", read(new File(onto, "z.txt")));
	}

	@Test
	public void renameLeavesATakenNameAloneAndDeleteTakesAWholeFolder() throws Exception {
		File a = write("d/a.txt", "a");
		File b = write("d/b.txt", "b");
		FileUtils.renameFile(a.getParent(), "a.txt", "b.txt", 0);
		assertEquals("a", read(a));
		assertEquals("b", read(b));
		FileUtils.renameFile(a.getParent(), "a.txt", "c.txt", 0);
		assertEquals("a", read(new File(a.getParent(), "c.txt")));

		write("d/deep/er/x.txt", "x");
		FileUtils.delFolder(a.getParent());
		assertFalse(a.getParentFile().exists());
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
		assertEquals(Arrays.asList("_x.txt", "1.txt", "A.txt", "阿.txt", "b.txt", "中文.txt"), names);
	}

	private File write(String path, String text) throws Exception {
		File f = new File(tmp.getRoot(), path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}
}
