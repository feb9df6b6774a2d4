/*
 * Renders a string as a black-and-white QR code bitmap of the requested size using ZXing.
 */
package wallet.photoapps.aadharcardscannerprank.ui;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class QrCodeGenerator {

    public static Bitmap createQrCode(String msg, int size) throws WriterException {
        Bitmap bmp = null;
        try {
            BitMatrix bitMatrix = new MultiFormatWriter().encode(msg, BarcodeFormat.QR_CODE, size, size, null);

            // Dimensions are read back from the matrix rather than assumed equal to size.
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    // Row-major layout: pixel (x, y) sits at y * width + x; for example, with
                    // width 200, (3, 2) is index 403.
                    pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }

            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmp.setPixels(pixels, 0, width, 0, 0, width, height);

        } catch (IllegalArgumentException e) {
            return null;
        }
        return bmp;
    }
}
