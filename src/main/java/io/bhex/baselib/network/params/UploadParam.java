/*
 * Only public fields, so Gson serializes them under exactly these names into the report JSON.
 */
package io.bhex.baselib.network.params;

/**
 * An error report handed to BhexSdk.NetRequestNotity.
 */
public class UploadParam {
    public String timestamp;
    public String error_code;
    public String error_message;
    public String exception_data;
    public String request_url;
    public String net;
    public boolean success;
    public boolean upload_now;
}
