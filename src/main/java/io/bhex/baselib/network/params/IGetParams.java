/*
 * Params of a GET request: query values by name and the parsed URL.
 */
package io.bhex.baselib.network.params;

import java.net.URL;
import java.util.Map;

public interface IGetParams extends IParams {

    Map<String, Object> getParams();

    URL getUrlObject();
}
