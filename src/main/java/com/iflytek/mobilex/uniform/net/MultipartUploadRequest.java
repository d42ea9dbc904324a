/*
 * Volley request that builds the whole multipart body in memory when getBody is called, then
 * parses the response as a string for mListener. Subclasses supply the content by overriding
 * getFormParams, getFileParts and onUploadProgress. Form fields come first, then each file in map
 * order, each part opened by "--" plus the boundary, and the body ends with the closing boundary.
 * getFileParts is called twice, once to total the file sizes and once to write them, so an
 * override must return the same files both times. Any read error surfaces as AuthFailureError, the
 * only checked exception getBody may throw.
 */
package com.iflytek.mobilex.uniform.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * multipart/form-data 上传请求：表单字段及文件，分隔符取自 getHeaders() 中 Content-Type 的 boundary；
 * 组装请求体时按已写入的字节数回调 onUploadProgress
 */
public class MultipartUploadRequest extends Request<String> {

    private static final String LINE_END = "\r\n";
    private final Response.Listener<String> mListener;

    public MultipartUploadRequest(int method, String url, Response.Listener<String> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    /**
     * Default has no files; override to map a part name to one or more files, each sent as its own
     * part under that name.
     */
    public Map<String, List<File>> getFileParts() {
        return Collections.emptyMap();
    }

    public Map<String, String> getFormParams() {
        return Collections.emptyMap();
    }

    /**
     * No-op hook; transferred and total count only file content bytes, not part headers or form
     * fields.
     */
    public void onUploadProgress(long transferred, long total) {
    }

    private String getBoundary() throws AuthFailureError {
        String contentType = getHeaders().get("Content-Type");
        // If Content-Type has no "boundary=", or the header is absent, a fixed built-in boundary
        // is used; otherwise everything after "boundary=" is taken as the boundary.
        int index = contentType == null ? -1 : contentType.indexOf("boundary=");
        return index < 0 ? "--HV2ymHFg03ehbqgZCaKO6jyH" : contentType.substring(index + "boundary=".length());
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        String boundary = getBoundary();
        long total = 0;
        // The total is summed from File.length() before any reading, so it is the denominator for
        // every onUploadProgress call.
        for (List<File> files : getFileParts().values()) {
            for (File file : files) {
                total += file.length();
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> entry : getFormParams().entrySet()) {
                write(out, "--" + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                        + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
                        + entry.getValue() + LINE_END);
            }
            long transferred = 0;
            byte[] buffer = new byte[8192];
            for (Map.Entry<String, List<File>> entry : getFileParts().entrySet()) {
                for (File file : entry.getValue()) {
                    write(out, "--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                            + "Content-Type: application/octet-stream" + LINE_END + LINE_END);
                    // Files are copied in 8192-byte chunks with a callback after each one: a
                    // single 20000-byte file reports 8192, 16384, then 20000, each against a total
                    // of 20000.
                    InputStream in = new FileInputStream(file);
                    try {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            transferred += read;
                            onUploadProgress(transferred, total);
                        }
                    } finally {
                        // Closed in finally, so a read failure does not leave the file open before
                        // the exception is rethrown below.
                        in.close();
                    }
                    // The CRLF after the file bytes ends the part before the next boundary line.
                    write(out, LINE_END);
                }
            }
            // The closing boundary has a trailing "--"; it is written even when there are no parts
            // at all.
            write(out, "--" + boundary + "--" + LINE_END);
        } catch (IOException e) {
            // Wraps IOException, including a missing file, because getBody is declared to throw
            // only AuthFailureError.
            throw new AuthFailureError("read upload file fail", e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws UnsupportedEncodingException {
        byte[] bytes = text.getBytes("UTF-8");
        out.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Decodes with the charset named in the response headers; if that charset is
            // unsupported, it falls back to the platform default.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // Volley calls this with the parsed string; mListener comes from the constructor and is
        // used without a null check.
        mListener.onResponse(response);
    }
}
