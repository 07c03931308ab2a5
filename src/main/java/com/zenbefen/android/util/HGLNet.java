package com.zenbefen.android.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP requests on a worker thread; the listeners are called on the main thread.
 */
public class HGLNet {
    public interface SuccessResponseListener {
        void successResponse(String response);
    }

    public interface ErrorResponseListener {
        void errorResponse(String error);
    }

    /** Told how far an upload has gone, in percent. */
    public interface ProgressResponseListener {
        void progressResponse(int progress);
    }

    /**
     * A cached pool, so no request waits behind another. AppTestCase reads this field by the name
     * EXECUTOR and needs a ThreadPoolExecutor, so keep both.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Milliseconds, used for connecting and for each read.
     */
    public static final int TIMEOUT = 15000;

    public static void get(String url, SuccessResponseListener success, ErrorResponseListener error) {
        // A null body makes the request a GET.
        send(url, null, null, success, error, null);
    }

    /** A POST of the body with the given content type (form fields, or multipart for files). */
    public static void post(String url, byte[] body, String contentType, SuccessResponseListener success, ErrorResponseListener error) {
        send(url, body, contentType, success, error, null);
    }

    /** A POST of the body (an upload) that tells the progress listener, as it sends, how much has gone. */
    public static void post(String url, byte[] body, String contentType, SuccessResponseListener success,
                            ErrorResponseListener error, ProgressResponseListener progress) {
        send(url, body, contentType, success, error, progress);
    }

    private static void send(final String url, final byte[] body, final String contentType,
                             final SuccessResponseListener success, final ErrorResponseListener error,
                             final ProgressResponseListener progress) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The answer is decoded as UTF-8, whatever charset the server names.
                    final String response = new String(fetch(url, body, contentType, progress), "UTF-8");
                    if (success != null) {
                        // Posted to the main looper, so listeners may touch views.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                success.successResponse(response);
                            }
                        });
                    }
                } catch (final Exception e) {
                    // Every failure ends here, HTTP 400 and above included.
                    if (error != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // getMessage may be null; the listener then gets the text "null".
                                error.errorResponse(String.valueOf(e.getMessage()));
                            }
                        });
                    }
                }
            }
        });
    }

    /** Blocking: the answer's bytes; an HTTP status of 400 or more throws. */
    public static byte[] fetch(String url, byte[] body, String contentType) throws Exception {
        return fetch(url, body, contentType, null);
    }

    /** As fetch; the progress listener, when given, is told on the main thread how much of the body has gone. */
    private static byte[] fetch(String url, byte[] body, String contentType, final ProgressResponseListener progress) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(escape(url)).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", contentType);
            // With the length fixed, the body is streamed as written, not buffered whole, so
            // progress follows the bytes handed over.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            // -1 makes the first piece always report; after that only a changed percent is posted.
            int told = -1;
            // Written in 8 KB pieces so progress is told along the way; an empty body writes
            // nothing and tells nothing.
            for (int sent = 0; sent < body.length; ) {
                int n = Math.min(8192, body.length - sent);
                out.write(body, sent, n);
                sent += n;
                // Long arithmetic, since sent * 100 would overflow int past about 21 MB. For
                // example, 8192 of 20000 bytes gives 40.
                final int percent = (int) (sent * 100L / body.length);
                if (progress != null && percent != told) {
                    told = percent;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            progress.progressResponse(percent);
                        }
                    });
                }
            }
            out.close();
        }
        try {
            // This sends a GET if nothing was sent yet.
            int code = conn.getResponseCode();
            // Error statuses throw before any body is read, so the error listener gets e.g. "HTTP
            // 404".
            if (code >= 400) {
                throw new java.io.IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toByteArray();
        } finally {
            // Runs on every path out of the try, the HTTP error included.
            conn.disconnect();
        }
    }

    /**
     * The url with its spaces and non-ASCII characters (e.g. a Chinese name put in a query as it
     * is) percent-encoded as UTF-8, as Android's HTTP client sends them.
     */
    static String escape(String url) {
        StringBuilder out = new StringBuilder();
        for (byte b : url.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            // Java bytes are signed, so each byte of a non-ASCII character's UTF-8 form is
            // negative. "中" becomes "%E4%B8%AD", and a space becomes "%20". "%", "#" and other
            // ASCII pass through, so an already encoded url keeps its escapes.
            if (b < 0 || b == ' ') {
                // & 0xff gives 0 to 255, so each escape has two hex digits.
                out.append('%').append(String.format("%02X", b & 0xff));
            } else {
                out.append((char) b);
            }
        }
        return out.toString();
    }
}
