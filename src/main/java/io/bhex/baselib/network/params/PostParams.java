/*
 * Holds POST request settings: a map of form values and a map of files, each merged over those of
 * an optional base params object. Values are stored as given, without encoding, and a file is
 * accepted only if it exists as a regular file. The URL object is parsed from the plain URL on
 * first use and cached, and requests are built by PostRequestBuilder, named by class.
 */
package io.bhex.baselib.network.params;

import io.bhex.baselib.network.request.PostRequestBuilder;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class PostParams extends AbstractParams implements IPostParams {

    private static final long serialVersionUID = -2230622301352829649L;

    private URL urlObject;

    private Map<String, Object> postParamsMap = new HashMap<>();
    private Map<String, File> fileMap = new HashMap<>();

    @Override
    public Map<String, Object> postParams() {
        return postParamsMap;
    }

    @Override
    public Map<String, File> files() {
        return fileMap;
    }

    @Override
    public URL getUrlObject() {
        // On a malformed URL the error is printed and null is returned; the parse is retried on
        // the next call.
        if (urlObject == null) {
            try {
                urlObject = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        return urlObject;
    }

    public PostParams(Builder<? extends Builder, ? extends PostParams> builder) {
        super(builder);

        // Base entries go in first, so builder entries with equal keys replace them.
        if(builder.baseParams != null) {
            PostParams basePostParams = builder.baseParams;
            postParamsMap.putAll(basePostParams.postParamsMap);
            fileMap.putAll(basePostParams.fileMap);
        }

        postParamsMap.putAll(builder.postMap);
        fileMap.putAll(builder.fileMap);
    }

    @Override
    public String getRequestBuilderClazz() {
        return PostRequestBuilder.class.getName();
    }


    public static class Builder<S extends Builder, T extends PostParams> extends AbstractParams.Builder<S, T> {

        Map<String, Object> postMap = new HashMap<>();
        Map<String, File> fileMap = new HashMap<>();

        @Deprecated
        public S addPostParam(String key, Object value) {
            return addParam(key, value);
        }

        @Override
        public S addParam(String key, Object value) {
            this.postMap.put(key, value);
            return (S) this;
        }

        public S addFile(String key, File value) {

            // A missing path or a directory is skipped without error, leaving the builder
            // unchanged.
            if(value.exists() && value.isFile()) {
                this.fileMap.put(key, value);
            }

            return (S) this;
        }

        @Override
        public T build() {
            // Without an explicit tag, the builder's URL becomes the tag and so also overrides a
            // base params' tag. If the URL is null too, the base's tag is kept.
            if (tag == null) {
                tag = url;
            }
            return (T) new PostParams(this);
        }
    }



}
