/*
 * Static factories that return a new GET or POST parameter builder on every call, so builders are
 * never shared between requests.
 */
package io.bhex.baselib.network;

import io.bhex.baselib.network.params.GetParams;
import io.bhex.baselib.network.params.PostParams;

/**
 * Entry point for request descriptions: BParamsBuilder.get().url(..).addParam(..).build().
 */
public class BParamsBuilder {

    public static GetParams.Builder<GetParams.Builder, GetParams> get() {
        return new GetParams.Builder<>();
    }

    public static PostParams.Builder<PostParams.Builder, PostParams> post() {
        return new PostParams.Builder<>();
    }
}
