package io.bhex.baselib.network.request;

import io.bhex.baselib.network.params.IParams;

import okhttp3.Request;

/**
 * Implementations need a public no-arg constructor: RequestFactory creates them by class name.
 */
public interface IRequestBuilder<P extends IParams> {

    IRequestBuilder params(P params);

    Request build();
}
