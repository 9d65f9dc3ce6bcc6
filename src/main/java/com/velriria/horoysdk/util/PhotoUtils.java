/*
 * Runs the photo flow for an Activity or support Fragment: it opens a gallery picker, the camera
 * or the system crop screen with a result request code, then decodes the chosen image at reduced
 * size and writes a Bitmap out as JPEG. The start methods take either host as a plain Object and
 * send the request through whichever type it is, so the result arrives in that host's own
 * onActivityResult. Decoding from a content Uri needs the application context that init stores, so
 * init must have run first, which SdkInitializer does.
 */
package com.velriria.horoysdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PhotoUtils {

    /**
     * Application context set by init and used to open content Uris; it stays null until init
     * runs.
     */
    private static Context appContext;

    protected static void init(Context context) {
        // Keeping the application context rather than the caller's avoids holding on to an
        // Activity after it is destroyed.
        appContext=context.getApplicationContext();
    }

    /**
     * 到相册选择照片
     *
     * @param context     依附的Activity 或者 Fragment
     * @param requestCode 返回码
     */
    public static void pickImage(@NonNull Object context, int requestCode) {
        if (context == null) return;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");

        // The host is checked against both types in turn; an object that is neither starts nothing
        // and reports no error.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
        if (context instanceof Fragment) {
            ((Fragment) context).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 启动相机应用
     *
     * @param context     依附的Activity 或者 Fragment
     * @param dir         存储目录
     * @param file        存储文件
     * @param requestCode 返回码
     */
    public static void takePhoto(@NonNull Object context, String dir, String file,int requestCode) {
        // Blank here also covers the text "null", as StringUtils.isBlank defines it; any such
        // argument makes the call return silently.
        if (context == null || StringUtils.isBlank(dir) || StringUtils.isBlank(file)) return;
        File path = new File(dir);
        // The camera app writes into dir, so the directory is created beforehand.
        if (!path.exists())
            path.mkdirs();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The path is joined by plain concatenation, so dir must end with a separator: "photos/"
        // with "a.jpg" gives "photos/a.jpg", while "photos" gives "photosa.jpg".
        File f = new File(dir + file);
        Uri uri = Uri.fromFile(f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
            Context ctx = (context instanceof Activity) ? (Context)context : ((Fragment)context).getContext();
            uri = FileProvider.getUriForFile(ctx, AppUtils.getPackageName()+".fileProvider", f);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // A failure to start, such as no app handling the intent, is logged and shown to the user
        // as a toast instead of being thrown.
        try {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            }
            if (context instanceof Fragment) {
                ((Fragment) context).startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            LogUtils.logThrowableWithTag(PhotoUtils.class.getSimpleName(),e);
            ToastUtils.showToastText("启动相机应用错误");
        }
    }

    /**
     * 启动裁剪应用
     *
     * @param context     依附的Activity 或者 Fragment
     * @param uri         要裁剪的图片Uri
     * @param dir         存储目录
     * @param file        存储文件
     * @param requestCode 返回码
     */
    public static void cropPhoto(@NonNull Object context, @NonNull Uri uri, String dir, String file, int requestCode) {
        if (context == null || uri==null || StringUtils.isBlank(dir) || StringUtils.isBlank(file))
            return;

        File path = new File(dir);
        if (!path.exists())
            path.mkdirs();

        // Uses the system camera's crop action; the extras ask for a 1:1 crop scaled to 150 by 150
        // pixels.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // Grants the crop app read and write access to the source Uri, which it needs when that
        // Uri is a content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // With return-data false the cropped image does not come back in the result intent; it is
        // written as JPEG to dir + file, which is joined without a separator just as in takePhoto.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir + file)));

        try {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            }
            if (context instanceof Fragment) {
                ((Fragment) context).startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            LogUtils.logThrowableWithTag(PhotoUtils.class.getSimpleName(),e);
            ToastUtils.showToastText("启动裁剪应用错误");
        }
    }

    /**
     * 从Uri中解码bitmap,防止OOM,长或宽不能超过1000px.
     *
     * @param uri 图片Uri
     * @return bitmap
     */
    @Nullable
    public static Bitmap decodeBitmapFromUri(Uri uri) {
        if (uri == null)
            return null;

        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = appContext.getContentResolver().openInputStream(uri);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // First pass: inJustDecodeBounds fills outWidth and outHeight without allocating
            // pixels. That pass consumes the stream, so it is closed and opened again for the real
            // decode.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, opt);
            inputStream.close();

            // Finds the smallest power-of-two shift that brings both sides to at most 1000. For
            // 4000 by 3000, shifts 0 and 1 leave the width above 1000, while shift 2 gives 1000 by
            // 750, so scale is 2 and inSampleSize is 4.
            int scale = 0;
            while ((opt.outWidth >> scale) > 1000 || (opt.outHeight >> scale) > 1000) {
                ++scale;
            }
            // Decode bitmap with inSampleSize set
            inputStream = appContext.getContentResolver().openInputStream(uri);
            opt.inSampleSize = (int) Math.pow(2.0, scale);
            opt.inJustDecodeBounds = false;
            // RGB_565 uses two bytes per pixel instead of the four of ARGB_8888 and drops alpha,
            // which halves memory.
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeStream(inputStream, null, opt);
            inputStream.close();
        } catch (Exception e) {
            // Any failure, such as an unreadable Uri or a stream that will not open, is logged and
            // leaves the result null.
            LogUtils.logThrowableWithTag(PhotoUtils.class.getSimpleName(),e);
        } finally {
            // Closes the stream if an exception left it open.
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }

    /**
     * 从系统文件中解码bitmap,防止OOM,长或宽不能超过1000px.
     *
     * @param filePath 文件路径
     * @return bitmap
     */
    @Nullable
    public static Bitmap decodeBitmapFromPath(@NonNull String filePath) {
        if (StringUtils.isBlank(filePath))
            return null;
        BufferedInputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            // Same two-pass decode as decodeBitmapFromUri, but it reads the file directly, so no
            // context is needed.
            inputStream = new BufferedInputStream(new FileInputStream(new File(filePath)));
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, opt);
            inputStream.close();

            int scale = 0;
            while ((opt.outWidth >> scale) > 1000 || (opt.outHeight >> scale) > 1000) {
                ++scale;
            }
            // Decode bitmap with inSampleSize set
            inputStream = new BufferedInputStream(new FileInputStream(new File(filePath)));
            opt.inSampleSize = (int) Math.pow(2.0, scale);
            opt.inJustDecodeBounds = false;
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeStream(inputStream, null, opt);
            inputStream.close();
        } catch (Exception e) {
            LogUtils.logThrowableWithTag(PhotoUtils.class.getSimpleName(),e);
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }

    /**
     * 将bitmap保存到手机文件中
     *
     * @param bitmap      要保存的图片bitmap
     * @param dir         存储目录
     * @param fileName    存储文件名
     * @return 目标文件,参数无效、外部存储不可用或保存失败时返回null
     */
    @Nullable
    public static File saveBitmap(@NonNull Bitmap bitmap, @NonNull String dir, @NonNull String fileName) {
        // A blank dir or name, or unmounted external storage, gives null before anything is
        // written; the mount check applies whatever dir points to.
        if (bitmap == null || StringUtils.isBlank(dir) || StringUtils.isBlank(fileName))
            return null;
        if (!StorageUtils.isExternalStorageMounted())
            return null;
        File photo;
        File path = new File(dir);
        if (!path.exists()) {
            path.mkdirs();
        }
        // The .jpg suffix is added only when missing: "avatar" becomes "avatar.jpg", and
        // "avatar.jpg" stays as it is. An existing file of that name is overwritten.
        photo = new File(dir, fileName + ((fileName.endsWith(".jpg") ? "" : ".jpg")));
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(photo);
            // Quality 100 is the highest JPEG quality. When compress reports false, the partial
            // file is deleted and null is returned.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                fileOutputStream.flush();
            } else {
                photo.delete();
                photo = null;
            }
        } catch (Exception e) {
            // On an exception the partial file is removed and null is returned; a failing delete
            // is ignored.
            LogUtils.logThrowableWithTag(PhotoUtils.class.getSimpleName(),e);
            try {
                photo.delete();
            } catch (Exception e1) {

            }
            photo = null;
        } finally {
            // The stream is closed on every path, and any error from closing is swallowed.
            try {
                fileOutputStream.close();
            } catch (Exception e2) {

            }
        }
        return photo;
    }
}
