package io.bhex.baselib.utils.crop;

import android.graphics.Bitmap;

/**
 * Extras of the system crop intent built by ImgPickHelper: a square crop written as JPEG to the
 * output file rather than returned in the result.
 */
public class CropParams {
    public String crop = "true";
    public boolean scale = true;
    public int aspectX = 1;
    public int aspectY = 1;
    public boolean returnData = false;
    public String outputFormat = Bitmap.CompressFormat.JPEG.toString();
    public boolean noFaceDetection = true;
    public boolean scaleUpIfNeeded = true;
    public String type = "image/*";
}
