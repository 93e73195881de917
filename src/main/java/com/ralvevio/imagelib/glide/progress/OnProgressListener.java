package com.ralvevio.imagelib.glide.progress;

public interface OnProgressListener {

    /**
     * Gives the bytes read so far out of totalBytes for url.
     */
    void onProgress(String url,boolean isComplete,int percentage,long bytesRead, long totalBytes);
}
