package com.zenbefen.android.factory.util;

import android.content.Context;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.HGLNet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Map;

/**
 * The screens' way to the API: GETs and form POSTs through HGLNet. A POST whose params hold a
 * File sends it as multipart/form-data (the file's bytes under its param name). A signed-in
 * user's token goes with every request as access_token, which is how the API knows the user.
 */
public class DataRequestUtil {
    private static DataRequestUtil instance;

    public static DataRequestUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DataRequestUtil();
        }
        return instance;
    }

    public void request(String url, HGLNet.SuccessResponseListener success, HGLNet.ErrorResponseListener error) {
        HGLNet.get(withToken(url), success, error);
    }

    public void post(String url, HGLNet.SuccessResponseListener success, final HGLNet.ErrorResponseListener error, Map<String, ?> params) {
        // Null params hold no file and go as a url-encoded form.
        if (hasFile(params)) {
            // The same boundary string separates the parts and goes in the Content-Type header
            // below.
            String boundary = "----factory" + System.currentTimeMillis();
            final byte[] body;
            try {
                body = multipartBody(params, boundary);
            } catch (final IllegalStateException e) {
                // a file that can't be read: the request fails as a failed upload does
                if (error != null) {
                    // The error listener runs later on the main thread, not inside post(). A null
                    // message arrives as "null".
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            error.errorResponse(String.valueOf(e.getMessage()));
                        }
                    });
                }
                return;
            }
            HGLNet.post(withToken(url), body, "multipart/form-data; boundary=" + boundary, success, error);
        } else {
            HGLNet.post(withToken(url), formBody(params), "application/x-www-form-urlencoded", success, error);
        }
    }

    /** The url with the signed-in user's access_token added (unchanged when nobody is signed in or it has one). */
    static String withToken(String url) {
        // The url is returned unchanged when nobody is signed in, when it is null, or when it
        // already carries access_token=.
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) || url == null || url.contains("access_token=")) {
            return url;
        }
        try {
            return url + (url.contains("?") ? "&" : "?") + "access_token=" + URLEncoder.encode(Variable.SETTING_USER_TOKEN, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this doesn't happen.
            throw new IllegalStateException(e);
        }
    }

    private static boolean hasFile(Map<String, ?> params) {
        if (params != null) {
            for (Object value : params.values()) {
                if (value instanceof File) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Each param as a part: a File as its bytes with its name, anything else as text. */
    static byte[] multipartBody(Map<String, ?> params, String boundary) {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // params must not be null. post() calls this only when a File is among them.
            for (Map.Entry<String, ?> e : params.entrySet()) {
                // A single text param a=1 gives "--B\r\nContent-Disposition: form-data;
                // name="a"\r\n\r\n1\r\n--B--\r\n" for boundary B.
                body.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
                if (e.getValue() instanceof File) {
                    File file = (File) e.getValue();
                    body.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\"" + file.getName()
                            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    // The whole file is read into memory.
                    body.write(Files.readAllBytes(file.toPath()));
                } else {
                    body.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
                            + (e.getValue() == null ? "" : String.valueOf(e.getValue()))).getBytes("UTF-8"));
                }
                body.write("\r\n".getBytes("UTF-8"));
            }
            body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            return body.toByteArray();
        } catch (java.io.IOException e) {
            // Read failures surface as IllegalStateException, which both callers catch.
            throw new IllegalStateException(e);
        }
    }

    static byte[] formBody(Map<String, ?> params) {
        StringBuilder body = new StringBuilder();
        try {
            if (params != null) {
                for (Map.Entry<String, ?> e : params.entrySet()) {
                    // Pairs are joined by '&' with no leading one. Null params give an empty body.
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                }
            }
            return body.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An upload: the params as a multipart form (a File value is sent as that file's content,
     * under its name; other values as text), the progress listener told how far it has gone.
     * A file that can't be read fails the upload.
     */
    public void postWithProgress(String url, HGLNet.SuccessResponseListener success, HGLNet.ErrorResponseListener error,
                                 HGLNet.ProgressResponseListener progress, Map<String, ?> params) {
        String boundary = "----factory" + System.nanoTime();
        byte[] body;
        try {
            body = multipartBody(params, boundary);
        } catch (IllegalStateException e) {
            if (error != null) {
                // Here the error listener runs at once on the caller's thread.
                error.errorResponse(String.valueOf(e.getMessage()));
            }
            return;
        }
        HGLNet.post(withToken(url), body, "multipart/form-data; boundary=" + boundary, success, error, progress);
    }
}
