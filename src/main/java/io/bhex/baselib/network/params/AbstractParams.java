/*
 * Holds the request settings shared by the params types: URL, tag, headers, cache control and a
 * request time. A Builder collects these values and an optional base params object. The
 * constructor copies the base's URL and tag first, then lets the builder's own non-empty URL and
 * non-null tag override them. Subclasses add their parameter maps and name the request builder
 * class that turns them into a request.
 */
package io.bhex.baselib.network.params;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.CacheControl;

public abstract class AbstractParams implements IParams {

    protected CacheControl cacheControl;

    protected Map<String, String> headers = new HashMap<>();

    protected String url;

    protected Object tag;

    /**
     * Nothing here assigns it at construction, so it stays 0 until setRequestTime is called.
     */
    protected long requestTime;


    /**
     * The builder's header map is assigned, not copied, so the params and builder share it. The
     * base's headers and cache control are not inherited.
     */
    public AbstractParams(Builder builder) {
        if (builder.baseParams != null) {
            this.url = builder.baseParams.url;
            this.tag = builder.baseParams.tag;
        }

        // An empty URL string counts as unset, so it cannot clear a URL taken from the base.
        if (!TextUtils.isEmpty(builder.url)) {
            this.url = builder.url;
        }

        if (builder.tag != null) {
            this.tag = builder.tag;
        }

        this.cacheControl = builder.cacheControl;

        this.headers = builder.headers;
    }


    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public long getRequestTime() {
        return requestTime;
    }

    @Override
    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }


    @Override
    public CacheControl getCacheControl() {
        return cacheControl;
    }


    /**
     * B is the concrete builder type, so each setter returns this cast to B and chained calls keep
     * the subclass type.
     */
    public static abstract class Builder<B extends Builder, T extends AbstractParams> {

        protected CacheControl cacheControl;
        protected Map<String, String> headers = new HashMap<>();

        protected String url;

        protected Object tag;

        public T baseParams;

        public B base(T t) {
            baseParams = t;
            return (B) this;
        }

        public B url(String url) {
            this.url = url;
            return (B) this;
        }


        public B tag(Object tag) {
            this.tag = tag;
            return (B) this;
        }

        public B cacheControl(CacheControl cacheControl) {
            this.cacheControl = cacheControl;
            return (B) this;
        }

        /**
         * Unlike the other setters it returns nothing, so it cannot be chained; a repeated key
         * replaces the earlier value.
         */
        public void addHeader(String key, String value) {
            headers.put(key, value);
        }

        public abstract T build();


        public abstract B addParam(String key, Object value);

    }

}
