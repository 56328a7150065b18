/*
 * Turns text into a black-and-white barcode or QR code bitmap. generateBitmap maps a numeric type
 * to a ZXing format and has MultiFormatWriter encode the content into a bit matrix. It then copies
 * that matrix into an RGB_565 pixel array and returns the bitmap. It returns null when the content
 * is empty or cannot be encoded.
 */
package com.galnovik.mobilepos.print;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class BitmapUtil {
    /**
     * 根据条码类型 生成码
     */
    public static Bitmap generateBitmap(String content, int type, int desiredWidth, int desiredHeight) {
        // Null or empty content skips encoding entirely and yields null.
        if (content != null && !content.equals("")) {
            BarcodeFormat barcodeFormat = BarcodeFormat.QR_CODE;
            switch (type) {
                case 0:
                    barcodeFormat = BarcodeFormat.UPC_A;
                    break;
                case 1:
                    barcodeFormat = BarcodeFormat.UPC_E;
                    break;
                case 2:
                    barcodeFormat = BarcodeFormat.EAN_13;
                    break;
                case 3:
                    barcodeFormat = BarcodeFormat.EAN_8;
                    break;
                case 4:
                    barcodeFormat = BarcodeFormat.CODE_39;
                    break;
                case 5:
                    barcodeFormat = BarcodeFormat.ITF;
                    break;
                case 6:
                    barcodeFormat = BarcodeFormat.CODABAR;
                    break;
                case 7:
                    barcodeFormat = BarcodeFormat.CODE_93;
                    break;
                case 8:
                    barcodeFormat = BarcodeFormat.CODE_128;
                    break;
                case 9:
                    barcodeFormat = BarcodeFormat.QR_CODE;
                    break;
                // Any type outside 0–9 falls back to QR and forces a square image by copying the
                // width into the height; type 9 also gives QR but keeps the requested height.
                default:
                    barcodeFormat = BarcodeFormat.QR_CODE;
                    desiredHeight = desiredWidth;
                    break;
            }
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix result = null;
            //生成条码
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            // Content is encoded with the GBK character set, and H is ZXing's highest error
            // correction level.
            hints.put(EncodeHintType.CHARACTER_SET, "GBK");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            try {
                result = writer.encode(content, barcodeFormat, desiredWidth, desiredHeight, hints);
                // The writer can return a matrix whose size differs from the one requested, so the
                // pixel buffer and bitmap are sized from the matrix itself.
                desiredWidth = result.getWidth();
                desiredHeight = result.getHeight();
                int[] pixels = new int[desiredWidth * desiredHeight];
                for (int i = 0; i < desiredHeight; i++) {
                    for (int j = 0; j < desiredWidth; j++) {
                        // Pixels are stored row-major: the module at column j, row i goes to index
                        // i*width+j, so (3,2) in a 100-wide matrix lands at 203.
                        if (result.get(j, i)) {
                            // Set modules become 0x00000000, which RGB_565 draws as black because
                            // it stores no alpha; clear modules become white.
                            pixels[i * desiredWidth + j] = 0x00000000;
                        } else {
                            pixels[i * desiredWidth + j] = 0xffffffff;
                        }
                    }
                }
                return Bitmap.createBitmap(pixels, 0, desiredWidth, desiredWidth, desiredHeight, Bitmap.Config.RGB_565);
            } catch (WriterException e) {
                e.printStackTrace();
                return null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }

    }

}
