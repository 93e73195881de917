/*
 * Launches the system camera, the gallery picker and a crop activity with startActivityForResult,
 * and turns their results into calls on a registered ImgPickHandler. One shared instance holds the
 * crop switch, the crop options and the handler between the launch and the result. The caller
 * registers a handler, calls goCamera or goGallery, and forwards its onActivityResult to
 * handleResult. Every image that is reported back is first decoded and downscaled so its longer
 * side is near 1024 px, turned upright where the EXIF data gives an angle, and rewritten as a JPEG
 * in a fixed cache file whose Uri goes to onSuccess.
 */
package io.bhex.baselib.utils.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import io.bhex.baselib.utils.AsyncLoaderImage;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.baselib.utils.ImageUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 调用系统相机、相册， 拍照后相册处理或选择图片后相机裁剪
 */
public class ImgPickHelper {

    /**
     * Request codes that handleResult recognises. Other requests started from the same activity
     * need different codes, or their results would be handled as picks.
     */
    private static final int REQUEST_CAMERA = 128;
    private static final int REQUEST_CROP = 127;
    private static final int REQUEST_Gallery = 126;
    /**
     * The pick file holds the camera capture or the rewritten gallery image and is the crop input.
     * The crop file receives the crop output. The impress file holds the downscaled JPEG that is
     * returned after a camera shot or a crop.
     */
    private static final String PIC_CACHE_FILE_NAME = "pick_cache_file.jpg";
    private static final String CROP_CACHE_FILE_NAME = "crop_cache_file.jpg";
    private static final String PIC_IMPRESS_CACHE_FILE_NAME = "pick_impress_cache_file.jpg";
    private static final String CROP_CACHE_FOLDER = "crop";
    /**
     * These settings live on the shared instance, so a value set by one caller stays in effect for
     * the next caller until it is changed.
     */
    private boolean needCrop;
    private CropParams cropParams;
    private ImgPickHandler handler;

    /**
     * Defaults are cropping on and a default CropParams.
     */
    private ImgPickHelper() {
        needCrop = true;
        cropParams = new CropParams();
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily,
     * and class initialisation runs that creation only once.
     */
    private static class SingletonHolder {
        private static ImgPickHelper _instance = new ImgPickHelper();
    }

    public static ImgPickHelper getInstance() {
        return SingletonHolder._instance;
    }

    public ImgPickHelper setParams(CropParams params) {
        this.cropParams = params;
        return this;
    }

    public ImgPickHelper needCrop(boolean need) {
        this.needCrop = need;
        return this;
    }

    /**
     * The handler stays referenced by the shared instance until unregistHandler clears it. While
     * it is null, handleResult ignores every result and launch failures are only logged.
     */
    public ImgPickHelper registeHandler(ImgPickHandler handler) {
        this.handler = handler;
        return this;
    }

    public ImgPickHelper unregistHandler() {
        this.handler = null;
        return this;
    }

    public void handleResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        if (handler == null) return;

        // This check runs before the request code is examined, so a cancel under any code, unknown
        // ones included, reports onCancel.
        if (resultCode == activity.RESULT_CANCELED) {
            handler.onCancel();
            return;
        }

        switch (requestCode) {
            case REQUEST_CAMERA:
                if (resultCode == activity.RESULT_OK) {
                    // The file Uri reads the full-size capture from the pick file that goCamera
                    // gave the camera as EXTRA_OUTPUT, and the downscaled copy goes to the impress
                    // file.
                    boolean copied = copyPhotoToTmpFile(activity,
                            Uri.fromFile(createImageFile(activity, false)),
                            createCompressImageFile(activity));
                    // With cropping on, the crop starts on the raw pick file whatever copied
                    // holds, and the outcome is reported later, when the crop result comes back
                    // under REQUEST_CROP.
                    if (needCrop) {
                        goCrop(activity);
                    } else if (copied) {
                        handler.onSuccess(Uri.fromFile(createCompressImageFile(activity)));
                    } else {
                        handler.onFailed("");
                    }
                } else {
                    handler.onFailed("");
                }
                break;
            case REQUEST_CROP:
                if (resultCode == activity.RESULT_OK) {
                    DebugLog.d("Photo cropped!");
                    // The crop output in the external cache is downscaled into the impress file. A
                    // crop result that is neither OK nor cancelled reports nothing.
                    boolean copied = copyPhotoToTmpFile(activity,
                            Uri.fromFile(createImageFile(activity, true)),
                            createCompressImageFile(activity));
                    if (copied) {
                        handler.onSuccess(Uri.fromFile(createCompressImageFile(activity)));
                    } else {
                        handler.onFailed("");
                    }
                }
                break;
            case REQUEST_Gallery:
                // A gallery result without an Intent carries no Uri to read.
                if (data == null) {
                    handler.onFailed("");
                    return;
                }
                // The chosen image is downscaled into the pick file and overwrites any earlier
                // capture, because goCrop and buildCropIntent read their input from that file.
                boolean copied = copyPhotoToTmpFile(activity,
                        data.getData(),
                        createImageFile(activity, false));
                if (!copied) {
                    handler.onFailed("");
                } else if (needCrop) {
                    goCrop(activity);
                } else {
                    handler.onSuccess(Uri.fromFile(createImageFile(activity, false)));
                }
            default:
                return;
        }
    }

    /**
     * On Android N and later the output file is shared through FileProvider under the authority
     * packageName + ".fileprovider", which the app must declare. Earlier versions pass a plain
     * file Uri. The camera writes the full-size image there, and the result arrives in
     * handleResult under REQUEST_CAMERA.
     */
    public void goCamera(final Activity activity) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(activity,
                        activity.getPackageName() + ".fileprovider",
                        createImageFile(activity, false));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                // The grants let the camera app write into this app's private cache file through
                // the content Uri.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(createImageFile(activity, false)));
            }
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            // Failures such as having no camera app are logged and reported to the handler.
            DebugLog.e("capture image exception - " + e.getMessage());
            if (handler != null) handler.onFailed("");
        }
    }

    public void goGallery(final Activity activity) {
        try {
            // ACTION_PICK on the external images collection returns the chosen item's Uri in the
            // result Intent's data.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(intent, REQUEST_Gallery);
        } catch (Exception e) {
            DebugLog.e("no action:android.intent.action.PICK", e);
            if (handler != null) handler.onFailed("");
        }
    }

    private void goCrop(Activity activity) {
        try {
            // Any old crop output is removed first, so a crop app that writes nothing cannot leave
            // an earlier result to be read as this one.
            File cropFile = createImageFile(activity, true);
            if (cropFile.exists()) {
                cropFile.delete();
            }
            Intent intent = buildCropIntent(activity);
            activity.startActivityForResult(intent, REQUEST_CROP);
        } catch (Exception e) {
            DebugLog.e(e);
            handler.onFailed("");
        }
    }

    /**
     * The crop output goes to a crop folder under the external cache. The pick file goes to a crop
     * folder under the internal cache. The names are fixed, so each new pick overwrites the last.
     * mkdir creates only the final folder level.
     */
    private File createImageFile(Context activity, boolean isCrop) {
        File mPhotoDir = null;
        if (isCrop) {
            mPhotoDir = new File(activity.getExternalCacheDir(), CROP_CACHE_FOLDER);
        } else {
            mPhotoDir = new File(activity.getCacheDir(), CROP_CACHE_FOLDER);
        }
        if (!mPhotoDir.exists()) {
            mPhotoDir.mkdir();
        }
        return new File(mPhotoDir.getPath(), isCrop ? CROP_CACHE_FILE_NAME : PIC_CACHE_FILE_NAME);
    }

    /**
     * Uses the same internal crop folder as the pick file.
     */
    private File createCompressImageFile(Context activity) {
        File mPhotoDir = new File(activity.getCacheDir(), CROP_CACHE_FOLDER);
        if (!mPhotoDir.exists()) {
            mPhotoDir.mkdir();
        }
        return new File(mPhotoDir.getPath(), PIC_IMPRESS_CACHE_FILE_NAME);
    }

    /**
     * Opens sourUri twice: first to read only the bounds, then to decode with the chosen sample
     * size. The bitmap is rotated by its EXIF angle and written to outFile as a JPEG at quality
     * 80. Returns true only when a bitmap was decoded and written.
     */
    private boolean copyPhotoToTmpFile(Activity activity, Uri sourUri, File outFile) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            InputStream in = activity.getContentResolver().openInputStream(sourUri);
            BitmapFactory.decodeStream(in, null, opts);
            in.close();
            int width = opts.outWidth;
            int height = opts.outHeight;
            int scale = 1;
            float max = 1024;

            // The sample size comes from the longer side: ratio = (int)(side / 1024), raised to
            // the next power of two. For example, 3500 gives ratio 3, log2 about 1.58, n = 2 and
            // scale 4, so it decodes at 875. 3000 gives ratio 2, n = 1 and scale 2, so it decodes
            // at 1500. 1500 gives ratio 1, n = 0 and scale 1, so it stays full size. Sides up to
            // 1024 keep scale 1.
            if (width > height) {
                if (width > max) {
                    int ratio = (int) (width / max);
                    int n = (int) Math.ceil(Math.log(ratio) / Math.log(2));
                    scale = (int) Math.pow(2, n);
                }
            } else {
                if (height > max) {
                    int ratio = (int) (height / max);
                    int n = (int) Math.ceil(Math.log(ratio) / Math.log(2));
                    scale = (int) Math.pow(2, n);
                }
            }
            opts.inSampleSize = scale; // 缩放

            // The first stream has already been read for the bounds, so decoding the pixels needs
            // a fresh stream.
            opts.inJustDecodeBounds = false;
            in = activity.getContentResolver().openInputStream(sourUri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
            in.close();

            if (bitmap != null) {
                // The orientation is read only when the Uri resolves to a file path. Otherwise the
                // image is written as it was decoded.
                String imagePathFromURI = ImageUtils.getRealPathFromURI(activity, sourUri);
                if (!TextUtils.isEmpty(imagePathFromURI)) {
                    int rotateDegree = AsyncLoaderImage.readPictureDegree(imagePathFromURI);
                    if (rotateDegree != 0) {
                        bitmap = AsyncLoaderImage.rotaingImageView(rotateDegree, bitmap);
                    }
                }
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outFile));
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                    bos.flush();
                } finally {
                    bos.close();
                }

                // The bitmap is freed as soon as it is written. Callers only ever receive the
                // file.
                bitmap.recycle();
                return true;
            }
        } catch (Exception e) {
            // Errors are logged and false is returned; outFile then holds whatever it held before.
            DebugLog.e(e);
        }
        return false;
    }


    /**
     * Crop options come from cropParams. The output goes to the crop file as a plain file Uri, and
     * the input is the pick file. On versions above M the input is shared through FileProvider
     * with a read grant, matching the N-and-later branch in goCamera.
     */
    private Intent buildCropIntent(Activity activity) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.putExtra("crop", cropParams.crop)
                .putExtra("scale", cropParams.scale)
                .putExtra("aspectX", cropParams.aspectX)
                .putExtra("aspectY", cropParams.aspectY)
                .putExtra("return-data", cropParams.returnData)
                .putExtra("outputFormat", cropParams.outputFormat)
                .putExtra("noFaceDetection", cropParams.noFaceDetection)
                .putExtra("scaleUpIfNeeded", cropParams.scaleUpIfNeeded)
                .putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(createImageFile(activity, true)));

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Uri cropUri = FileProvider.getUriForFile(activity,
                    activity.getPackageName() + ".fileprovider",
                    createImageFile(activity, false));
            intent.setDataAndType(cropUri, cropParams.type)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(createImageFile(activity, false)),
                    cropParams.type);
        }
        return intent;
    }

    /**
     * Removes the crop output and its external crop folder. The pick and impress files under the
     * internal cache are left alone. Returns true only when the folder itself is deleted, and
     * false when it is missing or still holds other files.
     */
    public boolean clearCachedCropFile(Context activity) {
        File cropFile = createImageFile(activity, true);
        File parentFile = cropFile.getParentFile();
        boolean success = false;
        if (parentFile.exists()) {
            // A folder is deleted only when empty, so the crop output goes first.
            cropFile.delete();
            success = parentFile.delete();
            if (success) {
                DebugLog.d("Cached crop file cleared.");
            } else {
                DebugLog.e("Failed to clear cached crop file.");
            }
        } else {
            DebugLog.w("Trying to clear cached crop file but it does not exist.");
        }
        return success;
    }

}
