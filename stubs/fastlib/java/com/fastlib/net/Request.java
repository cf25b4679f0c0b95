// Stand-in for the fastlib Android framework (com.fastlib), written from this app's calls only.
package com.fastlib.net;

import android.os.Handler;
import android.os.Looper;

import com.fastlib.annotation.RequestCallbackFun;
import com.fastlib.net.listener.Listener;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request: runs off the main thread and calls its listener back on it, the reply parsed
 * by Gson into the type the listener declares.
 */
public class Request {
    private static final Gson GSON = new Gson();
    private final String mMethod;
    private final String mUrl;
    private final Map<String, Object> mParams = new LinkedHashMap<>();
    private Listener mListener;
    private boolean mHadRootAddress;
    private boolean mUseFactory = true;
    private DefaultDownload mDownload;

    public Request(String method, String url) {
        mMethod = method;
        mUrl = url;
    }

    public Request(String url) {
        this("post", url);
    }

    public Request put(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public Request put(String key, int value) {
        return put(key, Integer.toString(value));
    }

    public Request put(String key, long value) {
        return put(key, Long.toString(value));
    }

    /** A file makes the body multipart. */
    public Request put(String key, File value) {
        mParams.put(key, value);
        return this;
    }

    public Request setListener(Listener listener) {
        mListener = listener;
        return this;
    }

    /** True when the URL is absolute; otherwise it is joined to NetManager's root address. */
    public Request setHadRootAddress(boolean hadRootAddress) {
        mHadRootAddress = hadRootAddress;
        return this;
    }

    /** False leaves out NetManager's global parameters. */
    public Request setUseFactory(boolean useFactory) {
        mUseFactory = useFactory;
        return this;
    }

    /** There are no global callbacks here, so every request keeps to its own listener. */
    public Request setAcceptGlobalCallback(boolean acceptGlobalCallback) {
        return this;
    }

    public Request setDownloadable(DefaultDownload download) {
        mDownload = download;
        return this;
    }

    public String getUrl() {
        if (mHadRootAddress) return mUrl;
        String root = NetManager.getInstance().getRootAddress();
        if (root.endsWith("/") && mUrl.startsWith("/")) return root + mUrl.substring(1);
        if (!root.endsWith("/") && !mUrl.startsWith("/")) return root + "/" + mUrl;
        return root + mUrl;
    }

    private Map<String, Object> getParams() {
        Map<String, Object> params = new LinkedHashMap<>();
        if (mUseFactory) params.putAll(NetManager.getInstance().getGlobalParams());
        params.putAll(mParams);
        return params;
    }

    public void start() {
        final String url = getUrl();
        final Map<String, Object> params = getParams();
        final Handler main = new Handler(Looper.getMainLooper());
        NetManager.getInstance().mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final byte[] body = execute(url, params);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(body);
                        }
                    });
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) mListener.onErrorListener(Request.this, e.toString());
                        }
                    });
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void deliver(byte[] body) {
        if (mListener == null) return;
        if (mDownload != null) {
            mListener.onResponseListener(this, mDownload.getTargetFile().getAbsolutePath(), body, null);
            return;
        }
        mListener.onRawData(this, body);
        String json = new String(body, StandardCharsets.UTF_8);
        mListener.onTranslateJson(this, json);
        Type type = resultType(mListener.getClass());
        Object result;
        try {
            result = type == String.class ? json : GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            mListener.onErrorListener(this, "unparsable reply: " + e.getMessage());
            return;
        }
        mListener.onResponseListener(this, result, body, json);
    }

    /** The listener's result type: Listener's first type argument, or the @RequestCallbackFun parameter. */
    static Type resultType(Class<?> listenerClass) {
        for (Class<?> k = listenerClass; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Type t : k.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == Listener.class) {
                    Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                    if (!(arg instanceof TypeVariable)) return arg;
                }
            }
            RequestCallbackFun fun = k.getAnnotation(RequestCallbackFun.class);
            Type t = fun == null ? null : callbackParameter(listenerClass, fun.value());
            if (t != null) return t;
        }
        return Object.class;
    }

    private static Type callbackParameter(Class<?> listenerClass, String name) {
        for (Class<?> k = listenerClass; k != null; k = k.getSuperclass()) {
            for (Method m : k.getDeclaredMethods()) {
                if (!m.getName().equals(name) || m.isBridge()) continue;
                for (Type p : m.getGenericParameterTypes()) {
                    if (p == Request.class) continue;
                    if (!(p instanceof TypeVariable)) return p;
                    break;
                }
            }
        }
        return null;
    }

    private byte[] execute(String url, Map<String, Object> params) throws IOException {
        boolean get = "get".equalsIgnoreCase(mMethod);
        boolean multipart = false;
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() instanceof File) {
                multipart = true;
                continue;
            }
            if (query.length() > 0) query.append('&');
            query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue().toString(), "UTF-8"));
        }
        if (get && query.length() > 0) url += (url.contains("?") ? "&" : "?") + query;
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(15000);
        c.setReadTimeout(30000);
        c.setRequestMethod(get ? "GET" : "POST");
        if (!get) {
            c.setDoOutput(true);
            if (multipart) {
                String boundary = "----fastlib" + System.nanoTime();
                c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                try (OutputStream out = c.getOutputStream()) {
                    writeMultipart(out, boundary, params);
                }
            } else {
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(query.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        int code = c.getResponseCode();
        if (code >= 400) throw new IOException("HTTP " + code);
        try (InputStream in = c.getInputStream()) {
            if (mDownload == null) return readAll(in);
            File target = mDownload.getTargetFile();
            if (target.getParentFile() != null) target.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            }
            return new byte[0];
        }
    }

    private static void writeMultipart(OutputStream out, String boundary, Map<String, Object> params) throws IOException {
        for (Map.Entry<String, Object> e : params.entrySet()) {
            StringBuilder head = new StringBuilder("--").append(boundary)
                    .append("\r\nContent-Disposition: form-data; name=\"").append(e.getKey()).append('"');
            Object v = e.getValue();
            if (v instanceof File) {
                head.append("; filename=\"").append(((File) v).getName())
                        .append("\"\r\nContent-Type: application/octet-stream");
            }
            out.write(head.append("\r\n\r\n").toString().getBytes(StandardCharsets.UTF_8));
            if (v instanceof File) {
                try (InputStream in = new FileInputStream((File) v)) {
                    copy(in, out);
                }
            } else if (v != null) {
                out.write(v.toString().getBytes(StandardCharsets.UTF_8));
            }
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
    }
}
