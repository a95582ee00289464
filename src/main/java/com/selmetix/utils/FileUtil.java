package com.selmetix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * 文件与图片工具
 */
public class FileUtil {

    /**
     * Decodes a drawable resource as RGB_565 to keep memory low; the raw stream is read so no
     * density scaling is applied.
     */
    public static Bitmap ReadBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // Ignored from Android 5.0 on; only older versions use these two flags to let the system
        // purge and share the pixel data.
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            // Returns null when the resource cannot be decoded; the stream is closed either way.
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // A failed close is only logged; the decoded bitmap is still returned.
                e.printStackTrace();
            }
        }
    }
}
