package io.bhex.baselib.network.params;

import java.io.Serializable;

import okhttp3.CacheControl;

/**
 * A request description; getRequestBuilderClazz names the IRequestBuilder that turns it into an
 * okhttp Request.
 */
public interface IParams extends Serializable {

    String getUrl();

    Object getTag();

    long getRequestTime();

    void setRequestTime(long requestTime);

    CacheControl getCacheControl();

    String getRequestBuilderClazz();
}
