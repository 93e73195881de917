package com.ralvevio.imagelib.glide.cache;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public class DataCacheKey implements Key {

    private final Key sourceKey;
    private final Key signature;

    public DataCacheKey(Key sourceKey, Key signature) {
        this.sourceKey = sourceKey;
        this.signature = signature;
    }

    /**
     * The digest takes the source key first, then the signature; changing this order changes every
     * disk cache key.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest md) {
        sourceKey.updateDiskCacheKey(md);
        signature.updateDiskCacheKey(md);
    }

    public Key getSourceKey() {
        return sourceKey;
    }

    /**
     * Equality and hash use the same two keys that feed the digest, so equal keys map to the same
     * cache entry.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DataCacheKey)) {
            return false;
        }
        DataCacheKey other = (DataCacheKey) o;
        return sourceKey.equals(other.sourceKey) && signature.equals(other.signature);
    }

    @Override
    public int hashCode() {
        int result = sourceKey.hashCode();
        result = 31 * result + signature.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "DataCacheKey{" +
                "sourceKey=" + sourceKey +
                ", signature=" + signature +
                '}';
    }
}
