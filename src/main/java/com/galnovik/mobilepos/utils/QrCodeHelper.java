/*
 * Renders text as QR code bitmaps with ZXing. The text is encoded as UTF-8 into a BitMatrix,
 * copied row by row into an ARGB pixel array, and loaded into a Bitmap. create2DCoderBitmap draws
 * black on white at exactly the requested size and returns null on empty input or encoding
 * failure. createQRCode sizes the bitmap from the matrix, leaves light modules transparent, and
 * lets WriterException reach the caller.
 */
package com.galnovik.mobilepos.utils;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 二维码帮助类
 *
 */
public class QrCodeHelper {
	/**
	 * Opaque black in ARGB.
	 */
	private final static int BLACK = 0xff000000;

	/**
	 * 生成二维码的图片
	 * @param content  二维码代表的字符串
	 * @param widthPix  二维码图片宽度
	 * @param heightPix 二维码的图片高度
	 * @return
	 */
	public static final Bitmap create2DCoderBitmap(String content, int widthPix, int heightPix) {
		try {
			// Null or empty content returns null before any encoding is attempted.
			if (content == null || "".equals(content) || content.length() < 1) {
				return null;
			}
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// The UTF-8 hint lets non-ASCII text such as Chinese be encoded. ZXing scales the
			// code, quiet zone included, to fill the requested size.
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hst);
			int[] pixels = new int[widthPix * heightPix];
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					if (matrix.get(x, y)) {
						// Row-major index: row y starts at y * widthPix.
						pixels[y * widthPix + x] = BLACK;
					} else {
						// -1 is 0xffffffff, which is opaque white.
						pixels[y * widthPix + x] = -1;
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
			return bitmap;

		} catch (WriterException e) {
			Log.i("log", "生成二维码错误" + e.getMessage());
		}
		return null;
	}

	/**
	 * 生成二维码
	 */

	public static Bitmap createQRCode(String url, final int widthAndHeight)
			throws WriterException {
		Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		BitMatrix matrix = new MultiFormatWriter().encode(url,
				BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);
		// Dimensions come from the matrix, which can be larger than requested when the content
		// needs more modules than fit.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// 二维矩阵转为一维像素数组,也就是一直横着排了
		int[] pixels = new int[width * height];


		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					// Light modules keep the array's default 0, which is fully transparent, so
					// whatever lies behind the bitmap shows through.
					pixels[y * width + x] = BLACK;
				}
			}
		}
		//生成二维码图片的格式，使用ARGB_8888
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
