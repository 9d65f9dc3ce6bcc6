/*
 * Gets photos for an Activity or support Fragment host, from the album or the camera, and hands
 * them back as bitmaps or file URIs through a single-photo or multi-photo listener. openPicker
 * shows a two-item bottom sheet, and its listener checks storage and runtime permissions before
 * launching the picker or the camera. The host must forward its onRequestPermissionsResult and
 * onActivityResult calls here so the request codes can be matched. Camera and crop results pass
 * through fixed file names in photoDir, held in static fields shared by every instance. Cropping
 * happens only in single-photo mode with needCrop set.
 */
package com.velriria.smartduty.routing;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.velriria.horoysdk.framework.dialog.IosBottomDialog;
import com.velriria.horoysdk.util.AppUtils;
import com.velriria.horoysdk.util.DeviceUtil;
import com.velriria.horoysdk.util.FileUtils;
import com.velriria.horoysdk.util.LogUtils;
import com.velriria.horoysdk.util.PhotoUtils;
import com.velriria.horoysdk.util.StorageUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.base.BaseApplication;
import com.velriria.smartduty.config.AppConfig;
import com.velriria.smartduty.fragment.SelectMultiPhotoFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoRequest {
    /**
     * Names are joined to this directory both as photoDir + name and as new File(photoDir, name)
     * for the same files, so the directory string is expected to end with a path separator.
     */
    public static final String photoDir = AppConfig.uploadDir;
    /**
     * Reassigned before each camera launch and read back in onActivityResult. Being static, it is
     * shared by all instances and holds only the latest launch.
     */
    public static String tempPhotoName = "temp_photo.jpg";
    public static String cropPhotoName = "cropPhoto.jpg";
    public static String scheduleCropPhotoName = "scheduleCropPhoto.jpg";

    /**
     * Either an Activity or a support Fragment, or null when setHost rejected the object;
     * fromActivity tells which cast is valid.
     */
    private Object host;
    private boolean fromActivity;
    private MultiPhotoListener multiListener;
    private SinglePhotoListener singleListener;
    public IosBottomDialog picker;

    /**
     * Activity and Fragment hosts get separate codes. The getters below choose one by
     * fromActivity, and onActivityResult accepts both sets.
     */
    private final int REQ_ALBUM_ACTIVITY = 1401;
    private final int REQ_CAMERA_ACTIVITY = 1402;
    private final int REQ_CROP_ACTIVITY = 1403;
    private final int REQ_ALBUM_FRAGMENT = 1411;
    private final int REQ_CAMERA_FRAGMENT = 1412;
    private final int REQ_CROP_FRAGMENT = 1413;
    /**
     * Permission request codes are chosen the same way; onRequestPermissionsResult groups each
     * pair into the album or camera branch.
     */
    protected final int PERM_ALBUM_ACTIVITY = 1301;
    protected final int PERM_CAMERA_ACTIVITY = 1302;
    protected final int PERM_ALBUM_FRAGMENT = 1303;
    protected final int PERM_CAMERA_FRAGMENT = 1304;

    // config
    private boolean useMultiSelect = false;
    /**
     * Read only in multi-select mode, where it is passed to SelectMultiPhotoFragment as the
     * selection limit.
     */
    private int maxSelectCount = 5;
    private boolean needCrop = false;

    /**
     * Multi-photo mode: album picks go through SelectMultiPhotoFragment, and needCrop stays false.
     */
    public PhotoRequest(@NonNull Object host, int maxSelectCount, MultiPhotoListener listener) {
        this.multiListener = listener;
        this.useMultiSelect = true;
        this.maxSelectCount = maxSelectCount;
        setHost(host);
    }

    /**
     * Single-photo mode: useMultiSelect stays false, so the album opens through
     * PhotoUtils.pickImage and one image comes back.
     */
    public PhotoRequest(@NonNull Object host, SinglePhotoListener listener, boolean needCrop) {
        this.singleListener = listener;
        this.needCrop = needCrop;
        setHost(host);
    }

    private void setHost(@NonNull Object host) {
        // Any other type leaves host null and fromActivity false; the picker listener then returns
        // without acting.
        if (host == null || !(host instanceof Activity || host instanceof Fragment)) {
            return;
        }
        this.host = host;
        if(host instanceof Activity){
            fromActivity = true;
        }
    }

    @Nullable
    public PhotoRequest openPicker() {
        try {
            picker = new IosBottomDialog(getActivity())
                    .title("选择图片")
                    .cancelable(true)
                    .canceledOnTouchOutside(true)
                    .addItem("相册", IosBottomDialog.ButtonStyle.Blue, pickerListener)
                    .addItem("拍照", IosBottomDialog.ButtonStyle.Blue, pickerListener)
                    .show();
        } catch (Exception e) {
            LogUtils.logThrowableWithTag("RequestPhoto",e);
        }
        return this;
    }

    private IosBottomDialog.OnItemClickListener2 pickerListener = new IosBottomDialog.OnItemClickListener2() {
        @Override
        public void onClick(int position) {
            // Position 0 is the album item and 1 the camera item, matching the order of the
            // addItem calls. Both require mounted external storage.
            if (!StorageUtils.isExternalStorageMounted()) {
                ToastUtils.showToast(R.string.sd_card_unavailable);
                return;
            }
            if(host == null || !(host instanceof Activity || host instanceof Fragment)){
                return;
            }

            switch (position) {
                case 0: {
                    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    // On devices that need runtime permission, a non-empty result list ends the
                    // branch after the host, the album permission code and the permissions are
                    // passed on. The album then opens later from onRequestPermissionsResult under
                    // that code.
                    if (DeviceUtil.needRuntimePermission()) {
                        List<String> result = b.a.a.a.a.a_2.a(getActivity(), permissions);
                        if (result.size() != 0) { // 需要获取权限
                            if (fromActivity) {
                                b.a.a.a.b_2.a((Activity) host, getAlbumPermissionCode(), permissions);
                            } else {
                                b.a.a.a.b_2.a((Fragment) host, getAlbumPermissionCode(), permissions);
                            }
                            return;
                        }
                    }
                    if (useMultiSelect) {
                        SelectMultiPhotoFragment.startAct(host, getAlbumRequestCode(), maxSelectCount);
                    } else {
                        PhotoUtils.pickImage(host, getAlbumRequestCode());
                    }
                }
                break;
                case 1: {
                    // Same check as the album branch, with the storage and camera permissions
                    // under the camera permission code.
                    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                    if (DeviceUtil.needRuntimePermission()) {
                        List<String> result = b.a.a.a.a.a_2.a(getActivity(), permissions);
                        if (result.size() != 0) { // 需要获取权限
                            if (fromActivity) {
                                b.a.a.a.b_2.a((Activity) host, getCameraPermissionCode(), permissions);
                            } else {
                                b.a.a.a.b_2.a((Fragment) host, getCameraPermissionCode(), permissions);
                            }
                            return;
                        }
                    }
                    // A fresh name is used for each launch. It is stored statically so the camera
                    // branch of onActivityResult can find the file in photoDir.
                    tempPhotoName = System.currentTimeMillis() + "jpg";
                    PhotoUtils.takePhoto(host, photoDir, tempPhotoName, getCameraRequestCode());
                }
                break;
                default:
                    break;
            }
        }
    };

    private Activity getActivity() {
        return fromActivity ? (Activity) host : ((Fragment) host).getActivity();
    }

    public int getAlbumRequestCode() {
        return fromActivity ? REQ_ALBUM_ACTIVITY : REQ_ALBUM_FRAGMENT;
    }

    public int getCameraRequestCode() {
        return fromActivity ? REQ_CAMERA_ACTIVITY : REQ_CAMERA_FRAGMENT;
    }

    public int getCropRequestCode() {
        return fromActivity ? REQ_CROP_ACTIVITY : REQ_CROP_FRAGMENT;
    }

    public int getAlbumPermissionCode() {
        return fromActivity ? PERM_ALBUM_ACTIVITY : PERM_ALBUM_FRAGMENT;
    }

    public int getCameraPermissionCode() {
        return fromActivity ? PERM_CAMERA_ACTIVITY : PERM_CAMERA_FRAGMENT;
    }

    // 处理获取权限
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] perms, @NonNull int[] grantResults) {
        List<String> refusedPermissions = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) { // 如果不成功加入不成功list
                refusedPermissions.add(perms[i]);
            }
        }

        // Repeats the launch that the picker listener deferred; other request codes pass through
        // with no effect.
        switch (requestCode) {
            case PERM_ALBUM_ACTIVITY:
            case PERM_ALBUM_FRAGMENT: {
                if (refusedPermissions.size() == 0) {
                    if (useMultiSelect) {
                        SelectMultiPhotoFragment.startAct(host, getAlbumRequestCode(), maxSelectCount);
                    } else {
                        PhotoUtils.pickImage(host, getAlbumRequestCode());
                    }
                } else { // 未授权
                    ToastUtils.showToast(R.string.please_authorize);
                }
            }
            break;
            case PERM_CAMERA_ACTIVITY:
            case PERM_CAMERA_FRAGMENT: {
                if (refusedPermissions.size() == 0) {
                    tempPhotoName = System.currentTimeMillis() + "jpg";
                    PhotoUtils.takePhoto(host, photoDir, tempPhotoName, getCameraRequestCode());
                } else { // 未授权
                    ToastUtils.showToast(R.string.please_authorize);
                }
            }
            break;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped, and a null Intent is ignored for album
        // results.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_ALBUM_ACTIVITY:
                case REQ_ALBUM_FRAGMENT: {
                    if (data != null) {
                        if (useMultiSelect) {
                            handleMultiResult(data);
                        } else {
                            handleUriResult(data.getData());
                        }
                    }
                }
                break;
                // The camera writes to photoDir + tempPhotoName, so this relies on tempPhotoName
                // still holding the name set at launch.
                case REQ_CAMERA_ACTIVITY:
                case REQ_CAMERA_FRAGMENT: {
                    // 处理返回
                    handleImagePath(photoDir + PhotoRequest.tempPhotoName);
                }
                break;
                case REQ_CROP_FRAGMENT:
                case REQ_CROP_ACTIVITY: {
                    handleCropResult();
                }
                break;
            }
        }
    }

    /**
     * Reads the crop output from its fixed name. Only singleListener receives it, as a file URI or
     * as a decoded bitmap; a null bitmap produces no callback.
     */
    private void handleCropResult(){
        try {
            if(singleListener != null && singleListener.isRequestUri){
                singleListener.onPhotoBack(Uri.fromFile(new File(photoDir, cropPhotoName)));
            }else {
                Bitmap bitmap = PhotoUtils.decodeBitmapFromPath(photoDir + PhotoRequest.cropPhotoName);
                if (bitmap != null && singleListener != null) {
                    singleListener.onPhotoBack(bitmap);
                }
            }
        } catch (Exception e) {
            ToastUtils.showToastText("裁剪图片失败");
            LogUtils.logErrorWithThrowable("RequestPhoto", "photo error", e);
        }

    }

    /**
     * Expects the path list under EXTRA_RESULT_DATA. A missing or empty list, or a null
     * multiListener, ends the call with no callback.
     */
    private void handleMultiResult(Intent data) {
        List<String> list = data.getStringArrayListExtra("EXTRA_RESULT_DATA");
        if (list != null && list.size() > 0 && multiListener != null) {
            if (multiListener.isRequestUri) {
                // multi orign photo (file path)
                File[] files = new File[list.size()];
                Uri[] uris = new Uri[list.size()];
                for (int i = 0, count = list.size(); i < count; i++) {
                    files[i] = new File(list.get(i).replaceFirst("file://", ""));
                    // 如果文件太大，进行压缩
                    if (FileUtils.getFileSize(files[i]) > 1024 * 900) {
                        // Files over 921,600 bytes (1024 * 900) are decoded and saved again as
                        // temp_zip_<millis>.jpg in photoDir. A 1,200,000-byte photo is replaced
                        // this way, while a 500,000-byte one is kept. If decoding or saving yields
                        // null, the original file stays.
                        Bitmap bitmap = PhotoUtils.decodeBitmapFromPath(files[i].getAbsolutePath());
                        if (bitmap != null) {
                            File newFile = PhotoUtils.saveBitmap(bitmap, photoDir, "temp_zip_" + System.currentTimeMillis() + ".jpg");
                            if (newFile != null) {
                                files[i] = newFile;
                            }
                        }
                    }
                    uris[i] = Uri.fromFile(files[i]);
                }
                multiListener.onPhotoBack(uris, files);
            } else {
                // multi thumbnail photo
                List<Bitmap> bitmapList = new ArrayList<Bitmap>();
                for (String s : list) {
                    Bitmap bitmap = PhotoUtils.decodeBitmapFromPath(s.replaceFirst("file://", ""));
                    if (bitmap != null) {
                        bitmapList.add(bitmap);
                    }
                }
                // Entries that fail to decode are skipped. When all of them fail, a toast is
                // shown, yet onPhotoBack still receives the empty list.
                if (bitmapList.size() == 0) {
                    ToastUtils.showToast(R.string.image_error);
                }
                multiListener.onPhotoBack(bitmapList);
            }
        }
    }

    // 处理照相的图片 path
    private void handleImagePath(String path) {
        // Checks run in order: single URI, multi URI, crop, then bitmap. A single listener that
        // asked for URIs therefore never reaches the crop step, even with needCrop set.
        try {
            if (singleListener != null && singleListener.isRequestUri) {
                // single orign photo (file path)
                singleListener.onPhotoBack(Uri.fromFile(new File(path)));
            } else if (multiListener != null && multiListener.isRequestUri) {
                // multi orign photo (file path)
                File[] files = new File[1];
                files[0] = new File(path);
                multiListener.onPhotoBack(new Uri[]{Uri.fromFile(files[0])}, files);
            } else if (needCrop) {
                // single thumbnail photo
                // need crop , handle the right callback
                cropImage(path);
            } else {
                // single thumbnail photo
                Bitmap bitmap = PhotoUtils.decodeBitmapFromPath(path);
                // The bitmap goes to the single listener if there is one; otherwise it is wrapped
                // in a one-element list for the multi listener.
                if (bitmap != null) {
                    if (singleListener != null) {
                        singleListener.onPhotoBack(bitmap);
                    } else if (multiListener != null) {
                        List<Bitmap> bitmapList = new ArrayList<Bitmap>();
                        bitmapList.add(bitmap);
                        multiListener.onPhotoBack(bitmapList);
                    }
                } else {
                    ToastUtils.showToast(R.string.image_error);
                }
            }
        } catch (Exception e) {
            ToastUtils.showToast(R.string.image_error);
            LogUtils.logErrorWithThrowable("RequestPhoto", "photo error", e);
        }
    }

    private void handleUriResult(Uri uri) {
        try {
            // Cropping needs a file, so the picked content URI is first copied through the app
            // ContentResolver to scheduleCropPhotoName in photoDir.
            if (needCrop) {
                FileUtils.copyStreamToFile(
                        BaseApplication.application.getContentResolver().openInputStream(uri),
                        photoDir + scheduleCropPhotoName);
                cropImage(photoDir + scheduleCropPhotoName);
            } else if (singleListener != null) {
                if (singleListener.isRequestUri) {
                    // single orign photo
                    singleListener.onPhotoBack(uri);
                } else {
                    // single thumbnail photo
                    Bitmap bitmap = PhotoUtils.decodeBitmapFromUri(uri);
                    if (bitmap != null) {
                        singleListener.onPhotoBack(bitmap);
                    } else {
                        ToastUtils.showToast(R.string.image_error);
                    }
                }
            }
        } catch (Exception e) {
            ToastUtils.showToast(R.string.image_error);
            LogUtils.logErrorWithThrowable("RequestPhoto", "photo error", e);
        }
    }



    /**
     * Both handleImagePath and handleUriResult end here when cropping; the crop request code
     * routes the result to handleCropResult.
     */
    private void cropImage(String path) {
        // The result is written to cropPhotoName in photoDir, where handleCropResult reads it.
        PhotoUtils.cropPhoto(host, AppUtils.getUriForFile(new File(path)), photoDir, PhotoRequest.cropPhotoName, getCropRequestCode());
    }

    /**
     * Both overloads have empty default bodies, so a subclass overrides only the one it needs;
     * isRequestUri decides which one PhotoRequest calls.
     */
    public static class MultiPhotoListener {
        private boolean isRequestUri = false;

        /**
         * Call this when creating the listener to receive Uri and File arrays instead of bitmaps;
         * it returns this for chaining.
         */
        public MultiPhotoListener requestUri() {
            isRequestUri = true;
            return this;
        }

        public void onPhotoBack(@NonNull List<Bitmap> bitmaps) {
        }

        public void onPhotoBack(@NonNull Uri[] uris, @NonNull File[] files) {
        }
    }

    public static class SinglePhotoListener {
        private boolean isRequestUri = false;

        /**
         * Switches to the Uri overload. For camera and crop results, that URI points at the file
         * in photoDir; album picks pass on the picked URI unchanged.
         */
        public SinglePhotoListener requestUri() {
            isRequestUri = true;
            return this;
        }

        public void onPhotoBack(@NonNull Bitmap thumbPhoto) {
        }

        public void onPhotoBack(@NonNull Uri uri) {
        }
    }


}
