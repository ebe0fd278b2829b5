/*
 * Finds the device's storage volumes and walks their file trees, turning each visible file or
 * folder into a FileBean with name, path, size in kilobytes, a yyyy-MM-dd date, a permission
 * string and numeric type codes. Volume paths from getSDcardPath seed getSDcardName, getAllFiles
 * and, when no folder is given, searchFileByName. getAllFiles empties and then refills the shared
 * lists in Constants by recursing through getFileList, which sorts each file into one list by its
 * lowercase extension. searchFileByName instead gathers name matches into a fresh list that it
 * passes down through getFileListByName. The two getCurrentPath methods list a single folder
 * without recursion, and the last two methods produce a cached video thumbnail and a MIME type.
 */
package com.velvatra.apacer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.MediaStore;

import com.velvatra.apacer.MainActivity;
import com.velvatra.apacer.bean.FileBean;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 手机存储工具类
 * 
 */
public class SdCardUtils {
	/**
	 * Holds the bitmap most recently loaded or built by getVideoThumbnail; it is shared by all
	 * calls, so each call overwrites it.
	 */
	static Bitmap bitmap;
	static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * getAllFiles resets these four counters to 0 before each scan.
	 */
	static int musicHandler = 0;
	static  int docHandler = 0;
	static  int videoHandler = 0;
	static  int picHandler = 0;

	/**
	 * 获取手机存储的路径
	 * 
	 * @param context
	 */
	public static String[] getSDcardPath(Context context) {
		StorageManager sm = (StorageManager) context
				.getSystemService(Context.STORAGE_SERVICE);

		// Collects only the volumes that report free blocks, in the order the platform listed
		// them.
		ArrayList<String> strs = new ArrayList<String>();
		String[] paths = null;
		try {
			// getVolumePaths is a hidden StorageManager method, so it is reached by reflection;
			// the null argument list selects the no-argument form.
			paths = (String[]) sm.getClass().getMethod("getVolumePaths", null)
					.invoke(sm, null);

			// An empty array skips the filtering and is returned unchanged by the final return.
			if (paths.length > 0) {
				for (int i = 0; i < paths.length; i++) {
					// StatFs throws IllegalArgumentException for a path it cannot stat, such as an
					// unmounted volume; that lands in the first catch, and the method then returns
					// the unfiltered reflection result.
					StatFs statfs = new StatFs(paths[i]);
					// A full volume reports 0 available blocks and is dropped here.
					if (statfs.getAvailableBlocks() > 0) {
						strs.add(paths[i]);
					}
				}

				// Copies the kept paths into a right-sized array; for example, three volumes with
				// one of them full give a two-element result.
				paths = new String[strs.size()];
				for (int i = 0; i < strs.size(); i++) {
					paths[i] = strs.get(i);
				}

				return paths;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		// Reached only after an exception: null when the reflective lookup or call failed, or the
		// unfiltered array when StatFs threw.
		return paths;
	}

	/**
	 * 获取SDcard名称
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<FileBean> getSDcardName(Context context) {
		String[] paths = getSDcardPath(context);

		ArrayList<FileBean> sdcardsName = new ArrayList<FileBean>();

		// One FileBean is built per volume path, holding the last path segment as its name and a
		// type code taken from the path text.
		for (int i = 0; i < paths.length; i++) {
			FileBean fileBean = new FileBean();
			String path = paths[i];

			if (path != null) {
				// split drops trailing empty strings, so a bare "/" gives a zero-length array and
				// no entry, while /mnt/usb/ still ends in usb and /storage/sdcard1 gives the name
				// sdcard1.
				String[] splits = path.split("\\/");

				if (splits != null && splits.length > 0) {
					fileBean.name = splits[splits.length - 1];// sdcard名称
					fileBean.path = path;// sdcard路径

					// Codes are chosen by substring of the lowercased path with usb tested first:
					// /mnt/usb_ext gets 1, /storage/extSdCard gets 9 and /storage/emulated/0 gets
					// 0.
					if(fileBean.path!=null && fileBean.path.toLowerCase().contains("usb")){
						fileBean.type=1;	// usb
					}else if(fileBean.path!=null && fileBean.path.toLowerCase().contains("ext")){
						fileBean.type=9;	// sd_card
					}else{
						fileBean.type=0;	// ch_card
					}
					sdcardsName.add(fileBean);
				}
			}
		}
		return sdcardsName;
	}

	/**
	 * 遍历手机的所有文件
	 * 
	 * @param mContext
	 * @return
	 */
	public static ArrayList<FileBean> getAllFiles(MainActivity mContext) {
	 	// Ends up holding only the return value of the last volume's walk; the sorted files
	 	// themselves accumulate in the Constants lists.
	 	ArrayList<FileBean> filebeans = null;
	 	// The four shared lists are emptied before walking so that a repeat scan does not append a
	 	// second copy of every file.
	 	Constants.fileList.clear();
		Constants.musicList.clear();
		Constants.picList.clear();
		Constants.videoList.clear();
		musicHandler = 0;
		docHandler = 0;
		videoHandler = 0;
		picHandler = 0;
		String[] paths = getSDcardPath(mContext);
		// Volumes are walked in the order getSDcardPath returns them, and all of them feed the
		// same shared lists.
		for (int j = 0; j < paths.length; j++) {
			File file = new File(paths[j]);
			filebeans = getFileList(file, mContext);
		}
		return filebeans;
	}

	/**
	 * 将获取到的文件放入到链表中
	 * 
	 * @param activity
	 * @param file
	 */
	public static ArrayList<FileBean> getFileList(File file, MainActivity activity) {
		// A folder recurses into each non-hidden child and ignores the child's return value, then
		// falls through to the final return null; only files add anything to the lists.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			// listFiles gives null for a folder that cannot be read, so that whole subtree is
			// skipped.
			if (files == null) {
				return null;
			} else {
				for (int i = 0; i < files.length; i++) {
					if(files[i].isHidden())
						continue;
					getFileList(files[i], activity);
				}
			}
		} else {
			String filePath = file.getAbsolutePath();
			// The name is the text after the last slash and the extension is the text after the
			// last dot, lowercased. With no dot, lastIndexOf gives -1, so the extension becomes
			// the whole lowercased path: /sdcard/readme yields /sdcard/readme, which matches no
			// list and is dropped as other.
			String filename = filePath.substring(filePath.lastIndexOf("/")+1);
			String hName = filePath.substring(
					filePath.lastIndexOf(".") + 1).toLowerCase();

			// Files hidden by the filesystem, or whose names start with a dot, are skipped.
			if(file.isHidden())  // 跳过 . 隐藏文件
				return null;
			if(filename.startsWith("."))
				return null;
			// hName cannot be null here; it is empty only when the path ends with a dot, as in
			// /sdcard/notes., and such files are skipped.
			if(hName == null || hName.equals("")){
				return null;
			}
			
			FileBean filebean = new FileBean();
			filebean.name = filename;
			filebean.path = filePath;
			filebean.type = 7; //普通文件
			filebean.hName = hName;
			// The size is in kilobytes, rounded up: 1500 bytes gives 1500/1024.0 = 1.46, stored as
			// 2, and an empty file gives 0.
			filebean.size = (long)Math.ceil(file.length()/1024.0);
			filebean.timestamp = file.lastModified();
			// The modification time is formatted as yyyy-MM-dd in the device's default time zone.
			filebean.time = new SimpleDateFormat("yyyy-MM-dd").format(new Date(filebean.timestamp));
			// The permission string starts with - for a file, followed by r and w only when
			// granted, giving -rw, -r, -w or just -.
			filebean.readType = new StringBuffer().append("-").append(file.canRead() ? "r" : "").append(file.canWrite() ? "w" : "").toString();

			// For document extensions the bean gets fileType 1, joins Constants.fileList, and that
			// shared list is returned.
			if(hName.equals("txt") || hName.equals("doc") || hName.equals("dot") || hName.equals("docx") || hName.equals("dotx")
					//word 
					|| hName.equals("docm") || hName.equals("dotm") 
					//excel
					|| hName.equals("xls") || hName.equals("xlt") 
					|| hName.equals("xla") || hName.equals("xlsx") || hName.equals("xltx") || hName.equals("xlsm") || hName.equals("xltm") || hName.equals("xlam") || hName.equals("xlsb") 
					// PPT 
					|| hName.equals("ppt") || hName.equals("pot") || hName.equals("pps") || hName.equals("ppa") || hName.equals("pptx") || hName.equals("potx") || hName.equals("ppsx") || hName.equals("ppam") || hName.equals("pptm") || hName.equals("ppsm") 
					//PDF
					|| hName.equals("pdf") || hName.equals("dotx") || hName.equals("potm")){ 
			filebean.fileType = 1; //word, txt ,pdf ,ppt 文档
			Constants.fileList.add(filebean);
					return Constants.fileList;
			}
			else if(hName.equals("jpg") || hName.equals("jpeg") || hName.equals("png") || hName.equals("bmp") 
					|| hName.equals("gif") || hName.equals("TIF") || hName.equals("cal") || hName.equals("cod") 
					|| hName.equals("dcx") || hName.equals("eri") || hName.equals("fh4") || hName.equals("fh5") 
					|| hName.equals("fhc") || hName.equals("fif") || hName.equals("fpx") || hName.equals("ief") 
					|| hName.equals("ifm")|| hName.equals("ifs") || hName.equals("jpe") || hName.equals("jpz") 
					|| hName.equals("mil") || hName.equals("nbmp") || hName.equals("nokia-op-logo") || hName.equals("pbm") 
					|| hName.equals("pcx") || hName.equals("pda") || hName.equals("pgm") || hName.equals("pict") 
					|| hName.equals("pnm") || hName.equals("pnz") || hName.equals("ppm") || hName.equals("qti") 
					|| hName.equals("qtif")|| hName.equals("ras") || hName.equals("rf") || hName.equals("rgb") 
					|| hName.equals("rp") || hName.equals("si6") || hName.equals("si7") || hName.equals("si9") 
					|| hName.equals("svf")|| hName.equals("svg") ||  hName.equals("svh") || hName.equals("tif") 
					|| hName.equals("tiff") || hName.equals("toy") || hName.equals("wbmp") || hName.equals("wi") 
					|| hName.equals("wpng") || hName.equals("xbm") || hName.equals("xpm") || hName.equals("xwd") 
					|| hName.equals("mil")){ //图片
				// Picture extensions map to fileType 3 in Constants.picList; because hName is
				// already lowercase, the tif entry is the one that catches files named .TIF.
				filebean.fileType = 3;
				Constants.picList.add(filebean);
				return Constants.picList;
			
			}
			else if(hName.equals("3gp") || hName.equals("asf") || hName.equals("avi") || hName.equals("m4u") 
					|| hName.equals("m4v") || hName.equals("mov") || hName.equals("mp4") || hName.equals("mpe") || hName.equals("mpeg") 
					|| hName.equals("mpg") || hName.equals("mpg4")|| hName.equals("mpe") || hName.equals("flv") 
					|| hName.equals("rmvb") || hName.equals("asx") || hName.equals("fvi") || hName.equals("lsf") 
					|| hName.equals("lsx") || hName.equals("mng") || hName.equals("movie") || hName.equals("pvx") 
					|| hName.equals("qt") || hName.equals("rv") || hName.equals("vdo") || hName.equals("viv") 
					|| hName.equals("vivo")|| hName.equals("wm") || hName.equals("wmx") || hName.equals("wv") 
					|| hName.equals("wvx") || hName.equals("wmv") || hName.equals("mkv")){ //视频文件
				// Video extensions map to fileType 4 in Constants.videoList.
				filebean.fileType = 4;
				Constants.videoList.add(filebean);
		
				return Constants.videoList;
			}
			else if(hName.equals("wma")|| hName.equals("mp3") || hName.equals("mp2") || hName.equals("m3u") 
					|| hName.equals("m4a") || hName.equals("m4b") || hName.equals("m4p") || hName.equals("mpga") || hName.equals("wav") 
					|| hName.equals("aif") || hName.equals("aifc") || hName.equals("aiff") || hName.equals("als") || hName.equals("au") || hName.equals("awb") 
					|| hName.equals("es")|| hName.equals("esl") || hName.equals("imy") || hName.equals("it") 
					|| hName.equals("itz") || hName.equals("m15") || hName.equals("m3url") || hName.equals("ma1") 
					|| hName.equals("ma2")|| hName.equals("ma3") || hName.equals("ma5") || hName.equals("mdzm") 
					|| hName.equals("mid") || hName.equals("midi") || hName.equals("mio") || hName.equals("mod") 
					|| hName.equals("nsnd")|| hName.equals("pac") || hName.equals("pae") || hName.equals("qcp") 
					|| hName.equals("ra") || hName.equals("ram") || hName.equals("rm") || hName.equals("rmf") 
					|| hName.equals("rmm")|| hName.equals("rpm") || hName.equals("s3m") || hName.equals("s3z") 
					|| hName.equals("smd") || hName.equals("smz") || hName.equals("snd") || hName.equals("stm") 
					|| hName.equals("tsi")|| hName.equals("ult") || hName.equals("vib") || hName.equals("vox") 
					|| hName.equals("vqe") || hName.equals("vqf") || hName.equals("vql") || hName.equals("wma") 
					|| hName.equals("xm")|| hName.equals("xmz") ||  hName.equals("mdz")){//音频文件
				// Audio extensions map to fileType 2 in Constants.musicList; the chain is checked
				// in the order documents, pictures, videos, audio, so the first list containing an
				// extension decides it.
				filebean.fileType = 2;
				Constants.musicList.add(filebean);
				return Constants.musicList;
		
			}else{
				// Any other extension is marked 5 but stored nowhere, so the file drops out of the
				// scan.
				filebean.fileType = 5; // 其他文件
				return null;
			}
		}
		// Reached for every folder, so a walk started on a volume root returns null.
		return null;
	}

	/**
	 * 根据文件名查找文件
	 * 
	 * @param mContext
	 * @param searchName
	 * @param currDir
	 * @return
	 */
	public static ArrayList<FileBean> searchFileByName(Context mContext, String searchName, String currDir) {
		// Every match goes into this one list, which getFileListByName appends to at each level of
		// recursion.
		ArrayList<FileBean> fileBeans = new ArrayList<FileBean>();

		// A null or blank search returns an empty list without touching the disk.
		if (searchName == null || "".equals(searchName.trim())) {
			return fileBeans;
		}

		String[] paths = null;

		// An empty, null or "0" folder means every volume from getSDcardPath is searched; any
		// other value is searched alone.
		if ("".equals(currDir) || currDir == null || "0".equals(currDir)) {
			paths = getSDcardPath(mContext);
		} else {
			paths = new String[1];
			paths[0] = currDir;
		}

		for (int j = 0; j < paths.length; j++) {
			File file = new File(paths[j]);
			// Hidden roots are skipped; a currDir that names a single file is still matched by
			// name.
			if (file.isHidden()) {
				continue;
			}
			getFileListByName(file, searchName, fileBeans);
		}

		return fileBeans;
	}

	/**
	 * 遍历手机的所有文件 按文件名查询
	 * 
	 * @param file
	 * @param searchName
	 * @param fileBeans
	 */
	public static void getFileListByName(File file, String searchName,
			ArrayList<FileBean> fileBeans) {
		// The name after the last slash is used both for the dot-name check and for matching.
		String filePath = file.getAbsolutePath();
		String filename = filePath.substring(filePath.lastIndexOf("/") + 1);

		// Folders are searched depth first, and their children are visited before the folder
		// itself is tested, so matches inside a folder appear in the list ahead of the folder.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			// An unreadable folder gives null from listFiles; its contents are skipped, but the
			// folder's own name is still tested.
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isHidden()) {
						continue;
					}

					getFileListByName(files[i], searchName, fileBeans);
				}
			}

			if (file.isHidden()) // 跳过 . 隐藏文件
				return;
			if (filename.startsWith(".")) {
				return;
			}

			// 过滤扩展名
			String target = searchName.toLowerCase().trim();
			// Both sides drop their last extension and are compared case-insensitively by
			// substring. Searching Report.PDF becomes report, which matches annual_report_2.docx
			// through its stem annual_report_2. A search such as .txt becomes empty and then
			// matches every visible entry, since indexOf of an empty string is 0.
			if (target != null && !"".equals(target) && target.indexOf(".") != -1) {
				target = target.substring(0, target.lastIndexOf("."));
			}

			String source = filename;
			// A folder's name is also cut at its last dot, so a folder named photos.old is
			// compared as photos.
			if (source != null && !"".equals(source) && source.indexOf(".") != -1) {
				source = source.substring(0, source.lastIndexOf("."));
			}

			if (source != null && source.toLowerCase().trim().indexOf(target) != -1) {
				FileBean filebean = new FileBean();
				filebean.name = filePath.substring(filePath.lastIndexOf("/") + 1);
				filebean.path = filePath;
				filebean.size = (long) Math.ceil(file.length() / 1024.0);
				filebean.timestamp = file.lastModified();
				filebean.time = new SimpleDateFormat("yyyy-MM-dd").format(new Date(filebean.timestamp));
				filebean.readType = new StringBuffer()
						.append("-")
						.append(file.canRead() ? "r" : "")
						.append(file.canWrite() ? "w" : "").toString();

				// Folder matches get type 8 and are given no extension or fileType.
				filebean.type = 8; //文件夹

				fileBeans.add(filebean);
			}
		} else {
			// Files pass the same hidden and dot-name filters and the same stem matching as
			// folders before they are classified.
			if (file.isHidden()) // 跳过 . 隐藏文件
				return;
			if (filename.startsWith(".")) {
				return;
			}

			// 过滤扩展名
			String target = searchName.toLowerCase().trim();
			if (target != null && !"".equals(target) && target.indexOf(".") != -1) {
				target = target.substring(0, target.lastIndexOf("."));
			}

			String source = filename;
			if (source != null && !"".equals(source) && source.indexOf(".") != -1) {
				source = source.substring(0, source.lastIndexOf("."));
			}

			if (source != null && source.toLowerCase().trim().indexOf(target) != -1) {
				FileBean filebean = new FileBean();
				filebean.name = filePath.substring(filePath.lastIndexOf("/") + 1);
				filebean.path = filePath;
				filebean.size = (long) Math.ceil(file.length() / 1024.0);
				filebean.timestamp = file.lastModified();
				filebean.time = new SimpleDateFormat("yyyy-MM-dd").format(new Date(filebean.timestamp));
				filebean.readType = new StringBuffer()
						.append("-")
						.append(file.canRead() ? "r" : "")
						.append(file.canWrite() ? "w" : "").toString();

				filebean.type = 7; //普通文件

				// The extension comes from the last dot in the full path, lowercased; without a
				// dot it is the whole path and falls through to fileType 5.
				filebean.hName = filePath.substring(filePath.lastIndexOf(".") + 1).toLowerCase();

				String hName = filebean.hName;
				// Only txt counts as a document here; doc, pdf and the other office extensions
				// that getFileList treats as documents get fileType 5 in this method.
				if (hName.equals("txt")) {
					filebean.fileType = 1; // word, txt ,pdf ,ppt 文档
				} else if (hName.equals("jpg") || hName.equals("jpeg") || hName.equals("png") || hName.equals("bmp")
						|| hName.equals("gif") || hName.equals("TIF") || hName.equals("cal") || hName.equals("cod")
						|| hName.equals("dcx") || hName.equals("eri") || hName.equals("fh4") || hName.equals("fh5")
						|| hName.equals("fhc") || hName.equals("fif") || hName.equals("fpx") || hName.equals("ief")
						|| hName.equals("ifm") || hName.equals("ifs") || hName.equals("jpe") || hName.equals("jpz")
						|| hName.equals("mil") || hName.equals("nbmp") || hName.equals("nokia-op-logo")
						|| hName.equals("pbm") || hName.equals("pcx") || hName.equals("pda") || hName.equals("pgm")
						|| hName.equals("pict") || hName.equals("pnm") || hName.equals("pnz") || hName.equals("ppm")
						|| hName.equals("qti") || hName.equals("qtif") || hName.equals("ras") || hName.equals("rf")
						|| hName.equals("rgb") || hName.equals("rp") || hName.equals("si6") || hName.equals("si7")
						|| hName.equals("si9") || hName.equals("svf") || hName.equals("svg") || hName.equals("svh")
						|| hName.equals("tif") || hName.equals("tiff") || hName.equals("toy") || hName.equals("wbmp")
						|| hName.equals("wi") || hName.equals("wpng") || hName.equals("xbm") || hName.equals("xpm")
						|| hName.equals("xwd") || hName.equals("mil")) { // 图片
					filebean.fileType = 3;
				} else if (hName.equals("3gp") || hName.equals("asf") || hName.equals("avi") || hName.equals("m4u")
						|| hName.equals("m4v") || hName.equals("mov") || hName.equals("mp4") || hName.equals("mpe")
						|| hName.equals("mpeg") || hName.equals("mpg") || hName.equals("mpg4") || hName.equals("mpe")
						|| hName.equals("flv") || hName.equals("rmvb") || hName.equals("asx") || hName.equals("fvi")
						|| hName.equals("lsf") || hName.equals("lsx") || hName.equals("mng") || hName.equals("movie")
						|| hName.equals("pvx") || hName.equals("qt") || hName.equals("rv") || hName.equals("vdo")
						|| hName.equals("viv") || hName.equals("vivo") || hName.equals("wm") || hName.equals("wmx")
						|| hName.equals("wv") || hName.equals("wvx") || hName.equals("wmv") || hName.equals("mkv")) { // 视频文件
					filebean.fileType = 4;
				} else if (hName.equals("wma") || hName.equals("mp3") || hName.equals("mp2") || hName.equals("m3u")
						|| hName.equals("m4a") || hName.equals("m4b") || hName.equals("m4p") || hName.equals("mpga")
						|| hName.equals("wav") || hName.equals("aif") || hName.equals("aifc") || hName.equals("aiff")
						|| hName.equals("als") || hName.equals("au") || hName.equals("awb") || hName.equals("es")
						|| hName.equals("esl") || hName.equals("imy") || hName.equals("it") || hName.equals("itz")
						|| hName.equals("m15") || hName.equals("m3url") || hName.equals("ma1") || hName.equals("ma2")
						|| hName.equals("ma3") || hName.equals("ma5") || hName.equals("mdzm") || hName.equals("mid")
						|| hName.equals("midi") || hName.equals("mio") || hName.equals("mod") || hName.equals("nsnd")
						|| hName.equals("pac") || hName.equals("pae") || hName.equals("qcp") || hName.equals("ra")
						|| hName.equals("ram") || hName.equals("rm") || hName.equals("rmf") || hName.equals("rmm")
						|| hName.equals("rpm") || hName.equals("s3m") || hName.equals("s3z") || hName.equals("smd")
						|| hName.equals("smz") || hName.equals("snd") || hName.equals("stm") || hName.equals("tsi")
						|| hName.equals("ult") || hName.equals("vib") || hName.equals("vox") || hName.equals("vqe")
						|| hName.equals("vqf") || hName.equals("vql") || hName.equals("wma") || hName.equals("xm")
						|| hName.equals("xmz") || hName.equals("mdz")) {// 音频文件
					filebean.fileType = 2;
				} else {
					filebean.fileType = 5; // 其他文件
				}

				// Matches are appended in the order the depth-first walk reaches them.
				fileBeans.add(filebean);
			}
		}
	}

	/**
	 * 根据文件夹获取文件
	 * 
	 * @param mFilePath
	 * @return
	 */
	public static ArrayList<FileBean> getCurrentPathFileList(String mFilePath) {
		// Lists one level only; when mFilePath is a folder, the folder's own entry is not added.
		ArrayList<FileBean> fileBeans = new ArrayList<FileBean>();

		// A null or empty path gives an empty list, as does a hidden path below.
		if (mFilePath == null || "".equals(mFilePath)) {
			return fileBeans;
		}

		File file = new File(mFilePath);
		if (file == null || file.isHidden()) { // 跳过 . 隐藏文件
			return fileBeans;
		}
		// 判断是文件夹还是文件
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			// An unreadable folder yields an empty list.
			if (files == null) {
				return fileBeans;
			} else {
				for (int i = 0; i < files.length; i++) {
					File f = files[i];

					// Hidden children and names beginning with a dot are left out; every other
					// child, whether folder or file, becomes one bean.
					if (f == null || f.isHidden()) { // 跳过 . 隐藏文件
						continue;
					}

					if (f.getName().startsWith(".")) {
						continue;
					}

					if (f != null) {
						FileBean filebean = new FileBean();
						filebean.name = f.getName();
						filebean.path = f.getAbsolutePath();
						filebean.size = (long) Math.ceil(f.length() / 1024.0);
						// The date is set only if the entry still exists; an entry removed after
						// listFiles keeps timestamp and time unassigned.
						if (f.exists()) {
							filebean.timestamp = f.lastModified();
							filebean.time = new SimpleDateFormat("yyyy-MM-dd").format(new Date(filebean.timestamp));
						}

						// Folders get type 8 and a permission string starting with d, such as drw;
						// files get type 7, an extension and a fileType from the same tables the
						// search uses.
						if (f.isDirectory()) {
							filebean.readType = new StringBuffer().append("d").append(f.canRead() ? "r" : "").append(f.canWrite() ? "w" : "").toString();
							filebean.type = 8; //文件夹
						} else {
							filebean.hName = filebean.path.substring(filebean.path.lastIndexOf(".") + 1).toLowerCase();

							String hName = filebean.hName;
							if (hName.equals("txt")) {
								filebean.fileType = 1; // word, txt ,pdf ,ppt 文档
							} else if (hName.equals("jpg") || hName.equals("jpeg") || hName.equals("png") || hName.equals("bmp")
									|| hName.equals("gif") || hName.equals("TIF") || hName.equals("cal") || hName.equals("cod")
									|| hName.equals("dcx") || hName.equals("eri") || hName.equals("fh4") || hName.equals("fh5")
									|| hName.equals("fhc") || hName.equals("fif") || hName.equals("fpx") || hName.equals("ief")
									|| hName.equals("ifm") || hName.equals("ifs") || hName.equals("jpe") || hName.equals("jpz")
									|| hName.equals("mil") || hName.equals("nbmp") || hName.equals("nokia-op-logo")
									|| hName.equals("pbm") || hName.equals("pcx") || hName.equals("pda") || hName.equals("pgm")
									|| hName.equals("pict") || hName.equals("pnm") || hName.equals("pnz") || hName.equals("ppm")
									|| hName.equals("qti") || hName.equals("qtif") || hName.equals("ras") || hName.equals("rf")
									|| hName.equals("rgb") || hName.equals("rp") || hName.equals("si6") || hName.equals("si7")
									|| hName.equals("si9") || hName.equals("svf") || hName.equals("svg") || hName.equals("svh")
									|| hName.equals("tif") || hName.equals("tiff") || hName.equals("toy") || hName.equals("wbmp")
									|| hName.equals("wi") || hName.equals("wpng") || hName.equals("xbm") || hName.equals("xpm")
									|| hName.equals("xwd") || hName.equals("mil")) { // 图片
								filebean.fileType = 3;
							} else if (hName.equals("3gp") || hName.equals("asf") || hName.equals("avi") || hName.equals("m4u")
									|| hName.equals("m4v") || hName.equals("mov") || hName.equals("mp4") || hName.equals("mpe")
									|| hName.equals("mpeg") || hName.equals("mpg") || hName.equals("mpg4") || hName.equals("mpe")
									|| hName.equals("flv") || hName.equals("rmvb") || hName.equals("asx") || hName.equals("fvi")
									|| hName.equals("lsf") || hName.equals("lsx") || hName.equals("mng") || hName.equals("movie")
									|| hName.equals("pvx") || hName.equals("qt") || hName.equals("rv") || hName.equals("vdo")
									|| hName.equals("viv") || hName.equals("vivo") || hName.equals("wm") || hName.equals("wmx")
									|| hName.equals("wv") || hName.equals("wvx") || hName.equals("wmv") || hName.equals("mkv")) { // 视频文件
								filebean.fileType = 4;
							} else if (hName.equals("wma") || hName.equals("mp3") || hName.equals("mp2") || hName.equals("m3u")
									|| hName.equals("m4a") || hName.equals("m4b") || hName.equals("m4p") || hName.equals("mpga")
									|| hName.equals("wav") || hName.equals("aif") || hName.equals("aifc") || hName.equals("aiff")
									|| hName.equals("als") || hName.equals("au") || hName.equals("awb") || hName.equals("es")
									|| hName.equals("esl") || hName.equals("imy") || hName.equals("it") || hName.equals("itz")
									|| hName.equals("m15") || hName.equals("m3url") || hName.equals("ma1") || hName.equals("ma2")
									|| hName.equals("ma3") || hName.equals("ma5") || hName.equals("mdzm") || hName.equals("mid")
									|| hName.equals("midi") || hName.equals("mio") || hName.equals("mod") || hName.equals("nsnd")
									|| hName.equals("pac") || hName.equals("pae") || hName.equals("qcp") || hName.equals("ra")
									|| hName.equals("ram") || hName.equals("rm") || hName.equals("rmf") || hName.equals("rmm")
									|| hName.equals("rpm") || hName.equals("s3m") || hName.equals("s3z") || hName.equals("smd")
									|| hName.equals("smz") || hName.equals("snd") || hName.equals("stm") || hName.equals("tsi")
									|| hName.equals("ult") || hName.equals("vib") || hName.equals("vox") || hName.equals("vqe")
									|| hName.equals("vqf") || hName.equals("vql") || hName.equals("wma") || hName.equals("xm")
									|| hName.equals("xmz") || hName.equals("mdz")) { // 音频文件
								filebean.fileType = 2;
							} else {
								filebean.fileType = 5; // 其他文件
							}
							// For files, type and permissions are set after the fileType chain: a
							// readable but not writable song.mp3 becomes type 7, fileType 2,
							// readType -r.
							filebean.type = 7;
							filebean.readType = new StringBuffer().append("-").append(f.canRead() ? "r" : "").append(f.canWrite() ? "w" : "").toString();
						}

						fileBeans.add(filebean);
					}
				}
			}
		} else {
			// A path naming a file returns a one-element list describing that file, unless the
			// file is hidden or its name starts with a dot.
			if (file.isHidden()) {
				return fileBeans;
			}

			if (file.getName().startsWith(".")) {
				return fileBeans;
			}

			FileBean filebean = new FileBean();

			if (file != null) {
				filebean.name = file.getName();
				filebean.path = file.getAbsolutePath();
				filebean.size = (long) Math.ceil(file.length() / 1024.0);
				if (file.exists()) {
					filebean.timestamp = file.lastModified();
					filebean.time = new SimpleDateFormat("yyyy-MM-dd").format(new Date(filebean.timestamp));
				}

				filebean.type = 7;

				// As in the folder loop, only txt maps to the document code, and a name without a
				// dot gives fileType 5.
				filebean.hName = filebean.path.substring(filebean.path.lastIndexOf(".") + 1).toLowerCase();

				String hName = filebean.hName;
				if (hName.equals("txt")) {
					filebean.fileType = 1; // word, txt ,pdf ,ppt 文档
				} else if (hName.equals("jpg") || hName.equals("jpeg") || hName.equals("png") || hName.equals("bmp")
						|| hName.equals("gif") || hName.equals("TIF") || hName.equals("cal") || hName.equals("cod")
						|| hName.equals("dcx") || hName.equals("eri") || hName.equals("fh4") || hName.equals("fh5")
						|| hName.equals("fhc") || hName.equals("fif") || hName.equals("fpx") || hName.equals("ief")
						|| hName.equals("ifm") || hName.equals("ifs") || hName.equals("jpe") || hName.equals("jpz")
						|| hName.equals("mil") || hName.equals("nbmp") || hName.equals("nokia-op-logo")
						|| hName.equals("pbm") || hName.equals("pcx") || hName.equals("pda") || hName.equals("pgm")
						|| hName.equals("pict") || hName.equals("pnm") || hName.equals("pnz") || hName.equals("ppm")
						|| hName.equals("qti") || hName.equals("qtif") || hName.equals("ras") || hName.equals("rf")
						|| hName.equals("rgb") || hName.equals("rp") || hName.equals("si6") || hName.equals("si7")
						|| hName.equals("si9") || hName.equals("svf") || hName.equals("svg") || hName.equals("svh")
						|| hName.equals("tif") || hName.equals("tiff") || hName.equals("toy") || hName.equals("wbmp")
						|| hName.equals("wi") || hName.equals("wpng") || hName.equals("xbm") || hName.equals("xpm")
						|| hName.equals("xwd") || hName.equals("mil")) { // 图片
					filebean.fileType = 3;
				} else if (hName.equals("3gp") || hName.equals("asf") || hName.equals("avi") || hName.equals("m4u")
						|| hName.equals("m4v") || hName.equals("mov") || hName.equals("mp4") || hName.equals("mpe")
						|| hName.equals("mpeg") || hName.equals("mpg") || hName.equals("mpg4") || hName.equals("mpe")
						|| hName.equals("flv") || hName.equals("rmvb") || hName.equals("asx") || hName.equals("fvi")
						|| hName.equals("lsf") || hName.equals("lsx") || hName.equals("mng") || hName.equals("movie")
						|| hName.equals("pvx") || hName.equals("qt") || hName.equals("rv") || hName.equals("vdo")
						|| hName.equals("viv") || hName.equals("vivo") || hName.equals("wm") || hName.equals("wmx")
						|| hName.equals("wv") || hName.equals("wvx") || hName.equals("wmv") || hName.equals("mkv")) { // 视频文件
					filebean.fileType = 4;
				} else if (hName.equals("wma") || hName.equals("mp3") || hName.equals("mp2") || hName.equals("m3u")
						|| hName.equals("m4a") || hName.equals("m4b") || hName.equals("m4p") || hName.equals("mpga")
						|| hName.equals("wav") || hName.equals("aif") || hName.equals("aifc") || hName.equals("aiff")
						|| hName.equals("als") || hName.equals("au") || hName.equals("awb") || hName.equals("es")
						|| hName.equals("esl") || hName.equals("imy") || hName.equals("it") || hName.equals("itz")
						|| hName.equals("m15") || hName.equals("m3url") || hName.equals("ma1") || hName.equals("ma2")
						|| hName.equals("ma3") || hName.equals("ma5") || hName.equals("mdzm") || hName.equals("mid")
						|| hName.equals("midi") || hName.equals("mio") || hName.equals("mod") || hName.equals("nsnd")
						|| hName.equals("pac") || hName.equals("pae") || hName.equals("qcp") || hName.equals("ra")
						|| hName.equals("ram") || hName.equals("rm") || hName.equals("rmf") || hName.equals("rmm")
						|| hName.equals("rpm") || hName.equals("s3m") || hName.equals("s3z") || hName.equals("smd")
						|| hName.equals("smz") || hName.equals("snd") || hName.equals("stm") || hName.equals("tsi")
						|| hName.equals("ult") || hName.equals("vib") || hName.equals("vox") || hName.equals("vqe")
						|| hName.equals("vqf") || hName.equals("vql") || hName.equals("wma") || hName.equals("xm")
						|| hName.equals("xmz") || hName.equals("mdz")) { // 音频文件
					filebean.fileType = 2;
				} else {
					filebean.fileType = 5; // 其他文件
				}

				filebean.readType = new StringBuffer().append("-").append(file.canRead() ? "r" : "").append(file.canWrite() ? "w" : "").toString();
			}
			fileBeans.add(filebean);
		}

		return fileBeans;
	}

	/**
	 * 文件目录列表 --- 根据当前路径获取文件夹列表
	 * 
	 * @param mFilePath
	 * @return
	 */
	public static ArrayList<FileBean> getCurrentPathFolderList(String mFilePath) {
		// Applies the same filters as getCurrentPathFileList, but keeps only subfolders.
		ArrayList<FileBean> fileBeans = new ArrayList<FileBean>();

		if (mFilePath == null || "".equals(mFilePath)) {
			return fileBeans;
		}

		File file = new File(mFilePath);
		if (file == null || file.isHidden()) { // 跳过 . 隐藏文件
			return fileBeans;
		}

		// A path that is not a folder, or a folder that cannot be read, gives an empty list.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files == null) {
				return fileBeans;
			} else {
				for (int i = 0; i < files.length; i++) {
					File f = files[i];

					if (f == null || f.isHidden()) { // 跳过 . 隐藏文件
						continue;
					}

					if (f.getName().startsWith(".")) {
						continue;
					}

					// Plain files are skipped, so each bean here is a folder with type 8 and a
					// readType such as drw.
					if (!f.isDirectory()) {
						continue;
					}

					FileBean filebean = new FileBean();

					if (f != null) {
						filebean.name = f.getName();
						filebean.path = f.getAbsolutePath();
						filebean.size = (long) Math.ceil(f.length() / 1024.0);
						// Unlike getCurrentPathFileList, the date is set without checking exists()
						// first.
						filebean.timestamp = f.lastModified();
						filebean.time = new SimpleDateFormat("yyyy-MM-dd").format(new Date(filebean.timestamp));

						if (f.isDirectory()) {
							filebean.readType = new StringBuffer().append("d").append(f.canRead() ? "r" : "").append(f.canWrite() ? "w" : "").toString();
							filebean.type = 8;
						}
					}
					fileBeans.add(filebean);
				}
			}

		}
		return fileBeans;
	}

	/**
	 * 获取视频的缩略图 先从SD卡缓存读取，没有时通过ThumbnailUtils来创建一个视频的缩略图，
	 * 然后再利用ThumbnailUtils来生成指定大小的缩略图并缓存。
	 * 
	 * @param videoPath
	 *            视频的路径
	 * @param width
	 *            指定输出视频缩略图的宽度
	 * @param height
	 *            指定输出视频缩略图的高度度
	 * @return 指定大小的视频缩略图
	 */
	public static Bitmap getVideoThumbnail(String videoPath, int width,
			int height) {
		// A non-null bitmap from ImageHelper.loadSDImage for this path is returned at once, and no
		// frame is decoded.
		bitmap = new ImageHelper().loadSDImage(videoPath);

		if (bitmap != null) {
			return bitmap;
		}

		// On a miss a frame is decoded at MICRO_KIND size; the platform returns null for a video
		// it cannot decode.
		bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
		
		// Scales and centre-crops the frame to exactly width by height; OPTIONS_RECYCLE_INPUT lets
		// ThumbnailUtils recycle the decoded frame, so only the returned bitmap may be used
		// afterwards.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		
		// The resized bitmap is stored under the video path, the same key the lookup above uses.
		new ImageHelper().storeImageToSdCard(videoPath, bitmap);
		
		return bitmap;
	}

	/**
	 * 根据文件后缀名获得对应的MIME类型。
	 * 
	 * @param file
	 */
	public static String getMIMEType(File file) {

		String type = "*/*";
		String fName = file.getName();
		// 获取后缀名前的分隔符"."在fName中的位置。
		int dotIndex = fName.lastIndexOf(".");
		if (dotIndex < 0) {
			return type;
		}

		// 获取文件的后缀名
		String end = fName.substring(dotIndex, fName.length()).toLowerCase();
		if (end == "")
			return type;

		// 在MIME和文件类型的匹配表中找到对应的MIME类型。
		for (int i = 0; i < Constants.MIME_MapTable.length; i++) {
			// The suffix keeps its dot and is lowercased, so Photo.JPG is looked up as .jpg. The
			// loop does not stop at a match, so if a suffix appeared in two rows, the later row's
			// type would be returned.
			if (end.equals(Constants.MIME_MapTable[i][0])) {
				type = Constants.MIME_MapTable[i][1];
			}
		}

		return type;
	}
}
