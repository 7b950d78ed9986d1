package com.synenex.volley.toolbox;

import android.content.Context;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.synenex.volley.RequestQueue;
import com.synenex.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 建图片请求队列；file://地址直接读本地文件，其余走HTTP
 */
public class Volley {

    private static final String DEFAULT_CACHE_DIR = "synenex_image";

    /**
     * @param context           上下文
     * @param threadPoolSize    网络线程数
     * @param diskCacheSizeInMb 磁盘缓存大小（MB）
     * @return 已启动的请求队列
     */
    public static RequestQueue newRequestQueue(Context context, int threadPoolSize, int diskCacheSizeInMb) {
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
        // The cache size is in bytes, so 50 gives 52428800; the int product overflows above 2047.
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir, diskCacheSizeInMb * 1024 * 1024),
                new LocalFileNetwork(new BasicNetwork(new HurlStack())), threadPoolSize);
        // start launches the cache and network dispatcher threads; without it, added requests
        // never run.
        queue.start();
        return queue;
    }

    private static class LocalFileNetwork implements Network {

        private final Network mNetwork;

        LocalFileNetwork(Network network) {
            mNetwork = network;
        }

        @Override
        public NetworkResponse performRequest(com.android.volley.Request<?> request) throws com.android.volley.VolleyError {
            String url = request.getUrl();
            if (Scheme.ofUri(url) != Scheme.FILE) {
                return mNetwork.performRequest(request);
            }
            InputStream in = null;
            try {
                in = new FileInputStream(Scheme.FILE.crop(url));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The file is read in 8 KB chunks until read returns -1 at the end of the file.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                // The one-argument NetworkResponse carries status 200 and no headers, so
                // ImageRequest decodes the bytes like an HTTP body.
                return new NetworkResponse(out.toByteArray());
            } catch (IOException e) {
                // A missing or unreadable file becomes a VolleyError, which reaches the request's
                // listener through deliverError.
                throw new VolleyError(e);
            } finally {
                // in is still null when the FileInputStream constructor failed, and then there is
                // nothing to close.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // 关闭失败不影响结果
                    }
                }
            }
        }
    }
}
