/*
 * Groups attachment file helpers behind a lazily created singleton that holds no state: a storage
 * check, Uri-to-path resolution, image downscaling, Base64 encoding, and opening a downloaded file
 * in another app. The methods do not call each other; openDownloadFile relies on MimeUtils for the
 * MIME type.
 */
package com.obdenix.msirm.base.app.util;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.obdenix.toolkit.security.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 附件相关的文件工具：存储卡、Uri 转路径、缩略图、打开下载的文件
 */
public class FileUtils {

    private static FileUtils instance;

    private FileUtils() {
    }

    /**
     * Synchronized so that two threads cannot create two instances.
     */
    public static synchronized FileUtils getInstance() {
        if (instance == null) {
            instance = new FileUtils();
        }
        return instance;
    }

    /**
     * 外部存储是否已挂载
     */
    public boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Uri 转文件路径：file Uri 直接取路径，content Uri 查询其 _data 列；取不到时返回 null
     */
    @SuppressWarnings("deprecation")
    public String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                // Only the _data column is requested, since it is the one that holds a file path.
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                // On an empty cursor moveToFirst is false, and the method falls through to null.
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    // getColumnIndex returns -1 when the provider leaves the column out.
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                // A provider without a _data column throws here; the path is then unknown.
                e.printStackTrace();
            } finally {
                // Runs on every path, including the early return, so the cursor is never left
                // open.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Reached for other schemes, such as http, and for content that has no path.
        return null;
    }

    /**
     * 位图转 Base64（JPEG），bitmap 为 null 时返回 null
     */
    public String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 80, so any transparency is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encode(out.toByteArray());
    }

    /**
     * 读取图片并缩小到长边不超过 maxSize 像素（宽与高都不超过），不是图片时返回 null
     */
    public Bitmap decodeFile(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the size, without allocating pixels; an unreadable or non-image file leaves
        // the size unset, which the check below catches.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Subsampling by powers of two keeps the decode small; the exact size is set afterwards.
        int sampleSize = 1;
        // Doubles the sample size while half the long side still reaches maxSize: 4000x3000 with
        // maxSize 800 stops at 4 and decodes about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= maxSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide <= maxSize) {
            return bitmap;
        }
        // Continuing that example, scale is 800 / 1000 = 0.8, giving 800x600.
        float scale = (float) maxSize / longSide;
        // Math.max keeps a very thin image at least one pixel wide or high.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // createScaledBitmap may return its input, which must then not be recycled.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * 用系统中能打开该类型的应用打开下载的文件
     *
     * @param path 文件完整路径
     * @param name 文件名（不再使用：type 已由附件的文件名补全）
     * @param type 文件后缀，如 "pdf"
     */
    public void openDownloadFile(Context context, String path, String name, String type) {
        File file = new File(path);
        String mimeType = MimeUtils.guessMimeTypeFromExtension(type);
        if (mimeType == null) {
            mimeType = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-activity context start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From Android N on, passing a file Uri to another app throws FileUriExposedException, so
        // the file is shared through the FileProvider, under the package name plus ".provider",
        // with a read grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, mimeType);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app can view this type.
            Toast.makeText(context, "未找到可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
