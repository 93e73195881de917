/*
 * Builds GET request parameters: query values are URL-encoded as they are added, merged over those
 * of an optional base params object, and appended to the URL when it is first read. The URL string
 * and URL object are cached on first use, so later changes to the map returned by getParams do not
 * reach them. Requests are built by GetRequestBuilder, named by class.
 */
package io.bhex.baselib.network.params;

import android.text.TextUtils;

import io.bhex.baselib.network.request.GetRequestBuilder;
import io.bhex.baselib.utils.DebugLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class GetParams extends AbstractParams implements IGetParams {

    private static final long serialVersionUID = -1220428192068000189L;
    private String urlString = null;
    private URL urlObject = null;
    private Map<String, Object> getParamsMap = new HashMap<>();

    public GetParams(Builder<? extends Builder, ? extends GetParams> builder) {
        super(builder);

        // Base parameters go in first, so builder parameters with the same key override them.
        if (builder.baseParams != null) {
            getParamsMap.putAll(builder.baseParams.getParams());
        }

        getParamsMap.putAll(builder.getParams);

    }

    @Override
    public String getUrl() {
        if (urlString == null) {
            urlString = generateUrlWithParams();
        }

        return urlString;
    }

    @Override
    public URL getUrlObject() {
        if(urlObject != null) {
            return urlObject;
        }

        if(urlString == null) {
            urlString = generateUrlWithParams();
        }

        // A malformed URL is printed and leaves urlObject null, so the next call parses again.
        try {
            this.urlObject = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return this.urlObject;
    }

    private String generateUrlWithParams() {
        // With no params the URL is returned as is, even when null.
        if (getParamsMap.isEmpty()) {
            return url;
        }

        // Params without a URL give an empty string rather than a bare query.
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        StringBuilder sb = new StringBuilder(url);

        if (sb.indexOf("?") == -1) {
            sb.append("?");
        } else if (sb.charAt(sb.length() - 1) != '?' && sb.charAt(sb.length() - 1) != '&') {
            sb.append("&");
        }

        for (String key : getParamsMap.keySet()) {
            sb.append(key + "=" + getParamsMap.get(key) + "&");
        }

        return sb.substring(0, sb.length() - 1);
    }

    @Override
    public Map<String, Object> getParams() {
        return getParamsMap;
    }


    @Override
    public String getRequestBuilderClazz() {
        return GetRequestBuilder.class.getName();
    }




    public static class Builder<B extends Builder, P extends GetParams> extends AbstractParams.Builder<B, P> {

        private Map<String, Object> getParams = new HashMap<>();

        @Deprecated
        public B addGetParams(String key, Object value) {
            return addParam(key, value);
        }

        @Override
        public B addParam(String key, Object value) {
            try {
                // Only the value is encoded, with UTF-8 form encoding; keys go in raw. A null
                // value throws in toString, so the catch stores null.
                getParams.put(key, URLEncoder.encode(value.toString(), "UTF-8"));
            } catch (Exception e) {
                DebugLog.e(e);
                getParams.put(key, value);
            }
            return (B) this;
        }


        @Override
        public P build() {
            return (P) new GetParams(this);
        }

    }
}
