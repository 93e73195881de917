/*
 * Params of a POST request: form fields, files keyed by field name, and the parsed URL.
 */
package io.bhex.baselib.network.params;

import java.io.File;
import java.net.URL;
import java.util.Map;

public interface IPostParams extends IParams {

    Map<String, Object> postParams();

    Map<String, File> files();

    URL getUrlObject();
}
