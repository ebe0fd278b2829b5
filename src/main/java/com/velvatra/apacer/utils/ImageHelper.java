/*
 * Caches images on external storage under a name taken from the last URL path segment.
 * storeImageToSdCard writes a Bitmap there as PNG, loadSDImage reads the file back and decodes it,
 * and downloadImageWithUrl fetches a Bitmap over the network. Two instance flags decide whether
 * that name goes through MD5Encrypt with ".png" appended or is used as is. The three-argument
 * overloads set a flag and then delegate, so the choice stays in force for later calls on the same
 * instance.
 */
package com.velvatra.apacer.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.velvatra.apacer.encrypt.MD5Encrypt;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageHelper {

	/**
	 * zip压缩的比例 默认值为100，取值范围： 1~100
	 */
	public static final int COMPRESS_QUALITY = 100;

	/**
	 * 默认从SDCard中加载图片是密文。如果需要加载明文图片，将isMD54LoadImage=false
	 */
	private boolean isMD54LoadImage          = true;

	/**
	 * 默认以密文形式将图片写入SDCard中。如果需要以明文形式写入，将isMD54SaveImage=false
	 */
	private boolean isMD54SaveImage          = true;

	/**
	 * 从SDCard的缓存目录加载图片
	 * 
	 * @param imgUrl
	 *            网络请求的url
	 * @return Bitmap
	 */
	public Bitmap loadSDImage(String imgUrl) {
		Bitmap bmpData = null;
		FileInputStream fin = null;
		try {
			String imgNames = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
			String imgName = isMD54LoadImage ? new MD5Encrypt().encrypt(imgNames)+".png"
					: imgNames;
			Log.e("FilePath", Constants.cachePath + imgName);
			// Unmounted storage returns null before any file is opened, so the finally block has
			// nothing to close.
			if (!sdCardMounted()) {
				return null;
			}
			File file = new File(Constants.cachePath + imgName);
			if (file.exists()) {
				fin = new FileInputStream(file);
				// The whole file is read into memory first; decodeByteArray returns null for data
				// it cannot decode, so the method then returns null too.
				byte[] im = stream2Bytes(fin);
				bmpData = BitmapFactory.decodeByteArray(im, 0, im.length);
			} else {
				return null;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bmpData;
	}

	/**
	 * 从SDCard加载图片
	 * 
	 * @param imgUrl
	 *            网络请求的url
	 * @param SaveImagepath
	 *            SDCard存放图片的路径
	 * @return Bitmap
	 */
	public Bitmap loadSDImage(String imgUrl, String SaveImagepath) {
		Bitmap bmpData = null;
		FileInputStream fin = null;
		try {
			String imgNames = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
			String imgName = isMD54LoadImage ? new MD5Encrypt().encrypt(imgNames)+".png"
					: imgNames;
			if (!sdCardMounted()) {
				return null;
			}
			// SaveImagepath is joined by plain concatenation, so it must end with a separator,
			// e.g. "/sdcard/img/" plus "x.png".
			File file = new File(SaveImagepath + imgName);
			if (file.exists()) {
				fin = new FileInputStream(file);
				byte[] im = stream2Bytes(fin);
				bmpData = BitmapFactory.decodeByteArray(im, 0, im.length);
			} else {
				return null;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bmpData;

	}

	/**
	 * @param SaveImagepath
	 *            SDCard存放图片的路径
	 * @param isMD5
	 *            默认从SDCard中加载图片是密文。如果需要加载明文图片，设置为false
	 * 
	 * @return Bitmap
	 */
	public Bitmap loadSDImage(String imgUrl, String SaveImagepath, boolean isMD5) {
		// The flag stays set after this call, changing the file name used by later plain
		// loadSDImage calls.
		this.isMD54LoadImage = isMD5;
		return this.loadSDImage(imgUrl, SaveImagepath);
	}

	/**
	 * 
	 * @param imgUrl
	 *            网络请求的url
	 * @return Bitmap
	 */
	public Bitmap downloadImageWithUrl(String imgUrl) {
		URL m;
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			// Any failure to parse the URL or open the connection returns null.
			m = new URL(imgUrl);
			is = m.openStream();
			if (is == null) {
				return null;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			return null;
		}
		Drawable d = null;
		try {
			// "src" is only the source name given to the Drawable; undecodable data gives a null
			// Drawable, checked below.
			d = Drawable.createFromStream(is, "src");
		} catch (Exception e2) {
			e2.printStackTrace();
			return null;
		}
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		// 无法解码的数据得不到Drawable
		if (d == null) {
			return null;
		}
		// For bitmap data createFromStream yields a BitmapDrawable, whose Bitmap is returned
		// directly.
		bitmap = ((BitmapDrawable) d).getBitmap();
		return bitmap;
	}

	public byte[] stream2Bytes(InputStream input) throws IOException {
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		int count = 0;
		// Copies in 1024-byte chunks until read returns -1; the stream is left open for the caller
		// to close.
		while ((count = input.read(buff, 0, buff.length)) != -1) {
			bytestream.write(buff, 0, count);
		}
		bytestream.flush();
		return bytestream.toByteArray();
	}

	/**
	 * 获取该图片对应的Byte大小
	 * 
	 * @param bitmap
	 * @return int
	 */
	private int getImageSize(Bitmap bitmap) {
		if (bitmap == null) {
			return 0;
		}
		int kb = 0;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Measures the size by encoding the whole bitmap to PNG in memory, so the result is a
			// byte count and costs a full encode.
			bitmap.compress(Bitmap.CompressFormat.PNG, COMPRESS_QUALITY, baos);
			kb = baos.size();
			baos.flush();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
		return kb;
	}

	/**
	 * 将Bitmap写入SDCard中
	 * 
	 * @param imgUrl
	 *            网络请求的url
	 * @param Bitmap
	 * @return String
	 */
	public String storeImageToSdCard(String imgUrl, Bitmap img) {
		String state = "";
		// A null or empty bitmap reports the same message as unmounted storage.
		if (!sdCardMounted() || img == null
				|| img.getByteCount() <= 0) {
			state = "Memory card not found";
		} else if (getAvailableSdCardSize() < getImageSize(img)) {
			state = "Not enough memory";
		} else {
			File appDir = new File(Constants.cachePath);
			if (!appDir.exists()) {
				appDir.mkdirs();
			}
			String imgNames = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
			String fileName = isMD54SaveImage ? new MD5Encrypt().encrypt(imgNames)+".png"
					: imgNames;
			File file = new File(appDir, fileName);
			// Any existing file of that name is deleted so the new PNG fully replaces it.
			if (file.exists()) {
				file.delete();
			}
			BufferedOutputStream bos = null;
			try {
				bos = new BufferedOutputStream(
						new FileOutputStream(file));
				if (img != null) {
					img.compress(Bitmap.CompressFormat.PNG, COMPRESS_QUALITY,
							bos);
					bos.flush();
					bos.close();
				}
				state = "Save successfully";
			} catch (FileNotFoundException e) {
				state = "Save failed";
				e.printStackTrace();
			} catch (IOException e) {
				state = "Save failed";
				e.printStackTrace();
			} finally {
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return state;
	}

	/**
	 * 将Bitmap写入SDCard中
	 * 
	 * @param imgUrl
	 *            网络请求的url
	 * @param Bitmap
	 * @param isMD5
	 *            默认以密文形式将图片写入SDCard中。如果需要以明文形式写入，设置为false
	 * @return String
	 */
	public String storeImageToSdCard(String imgUrl, Bitmap img, boolean isMD5) {
		// As with loading, this flag persists for later two-argument store calls on this instance.
		this.isMD54SaveImage = isMD5;
		return this.storeImageToSdCard(imgUrl, img);
	}

	/**
	 * 判断sdcard是否被挂载
	 */
	public boolean sdCardMounted() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 获取SD卡可用容量
	 */
	@SuppressWarnings("deprecation")
	public long getAvailableSdCardSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Multiplies in long, so 1000 blocks of 4096 bytes gives 4,096,000 bytes without int
		// overflow.
		return availableBlocks * blockSize;
	}
}
