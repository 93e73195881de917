/*
 * Turns a PostParams into an okhttp POST Request. params must be called first to store the
 * PostParams; build then reads URL, tag, headers, cache control and body from it. Several fields
 * or files share one request body, and the body type depends only on whether any file is present.
 */
package io.bhex.baselib.network.request;

import io.bhex.baselib.network.Encode;
import io.bhex.baselib.network.params.PostParams;

import java.io.File;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Fields go form-encoded; with any file the body is multipart/form-data instead.
 */
public class PostRequestBuilder implements IRequestBuilder<PostParams> {

    /**
     * Set by params and read by build, so one builder serves one request at a time.
     */
    private PostParams params;

    @Override
    public IRequestBuilder params(PostParams params) {
        this.params = params;
        return this;
    }

    @Override
    public Request build() {
        Request.Builder builder = new Request.Builder();

        // The tag is attached to the Request and can be read back from it later.
        builder.url(params.getUrl()).tag(params.getTag()).post(buildBody());

        if (params.getHeaders() != null) {
            for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
                // Values pass through Encode.urlEncode before being added; okhttp's addHeader
                // rejects characters outside printable ASCII.
                builder.addHeader(header.getKey(), Encode.urlEncode(header.getValue()));
            }
        }

        // Set only when given; otherwise the request keeps okhttp's default cache behaviour.
        if (params.getCacheControl() != null) {
            builder.cacheControl(params.getCacheControl());
        }

        return builder.build();
    }

    private RequestBody buildBody() {
        // With no files the body is a url-encoded form; String.valueOf turns 3 into "3" and a null
        // value into "null".
        if (params.files().isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> field : params.postParams().entrySet()) {
                form.add(field.getKey(), String.valueOf(field.getValue()));
            }
            return form.build();
        }

        // FORM makes the body multipart/form-data, carrying both fields and files.
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> field : params.postParams().entrySet()) {
            multipart.addFormDataPart(field.getKey(), String.valueOf(field.getValue()));
        }
        for (Map.Entry<String, File> file : params.files().entrySet()) {
            // The type is guessed from the file name's extension: "id.png" gives "image/png"; an
            // unknown extension gives null, so application/octet-stream is used.
            String type = URLConnection.guessContentTypeFromName(file.getValue().getName());
            MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
            // Each file part carries its file name, and its contents are read from disk when the
            // body is written.
            multipart.addFormDataPart(file.getKey(), file.getValue().getName(),
                    RequestBody.create(mediaType, file.getValue()));
        }
        return multipart.build();
    }
}
