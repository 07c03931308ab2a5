package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.util.HGLNet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The screens' way to the API: GETs and form POSTs through HGLNet.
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
        HGLNet.get(url, success, error);
    }

    public void post(String url, HGLNet.SuccessResponseListener success, HGLNet.ErrorResponseListener error, Map<String, ?> params) {
        HGLNet.post(url, formBody(params), "application/x-www-form-urlencoded", success, error);
    }

    static byte[] formBody(Map<String, ?> params) {
        StringBuilder body = new StringBuilder();
        try {
            if (params != null) {
                for (Map.Entry<String, ?> e : params.entrySet()) {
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
        } catch (IOException e) {
            if (error != null) {
                error.errorResponse(String.valueOf(e.getMessage()));
            }
            return;
        }
        HGLNet.post(url, body, "multipart/form-data; boundary=" + boundary, success, error, progress);
    }

    static byte[] multipartBody(Map<String, ?> params, String boundary) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"").append(e.getKey()).append('"');
                if (e.getValue() instanceof File) {
                    File file = (File) e.getValue();
                    head.append("; filename=\"").append(file.getName()).append("\"\r\n")
                            .append("Content-Type: application/octet-stream\r\n\r\n");
                    body.write(head.toString().getBytes("UTF-8"));
                    body.write(Files.readAllBytes(file.toPath()));
                } else {
                    head.append("\r\n\r\n").append(e.getValue() == null ? "" : String.valueOf(e.getValue()));
                    body.write(head.toString().getBytes("UTF-8"));
                }
                body.write("\r\n".getBytes("UTF-8"));
            }
        }
        body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return body.toByteArray();
    }
}
