/*
 * Routes the app's network work through one process-wide object. Gateway requests are checked,
 * given signed common parameters when they are POST, and queued on a Volley queue. Cached objects
 * are read from ACache. Images either go through a second queue with its own thread count and disk
 * cache, or through Volley's ImageLoader backed by an in-memory LRU cache. Callers must obtain the
 * object from getInstance, which keeps one loader per current Application and stops the old queues
 * when it replaces them. Results come back through listeners, Handler messages, or the static
 * helpers that drive a CommonCallback.
 */
package com.synenex.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.synenex.App;
import com.synenex.Constant;
import com.synenex.R;
import com.synenex.bean.common.ACache;
import com.synenex.core.openapi.OpenApiParamHelper;
import com.synenex.core.openapi.OpenApiSimpleResult;
import com.synenex.enums.CodeEnum;
import com.synenex.util.CommonUtil;
import com.synenex.volley.Request;
import com.synenex.volley.Response;
import com.synenex.volley.toolbox.ImageRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 数据加载：网关请求、缓存读取、图片加载（进程内单例）
 */
public class CommonDataLoader {

    /**
     * 图片队列的网络线程数
     */
    private static final int IMAGE_THREAD_POOL_SIZE = 2;

    /**
     * 图片队列的磁盘缓存（MB）
     */
    private static final int IMAGE_DISK_CACHE_MB = 20;

    /**
     * Assigned only inside the synchronized getInstance, so two threads cannot each build a loader
     * and leave one set of queues running unreferenced.
     */
    private static CommonDataLoader mInstance;

    /**
     * The context the queues were built with; getInstance compares it by identity with the
     * caller's application context to decide whether to rebuild.
     */
    private final Context mContext;

    /**
     * Shared by gateway requests and by mImageLoader, so stopping it in getInstance also halts
     * pending ImageLoader fetches.
     */
    private final RequestQueue mRequestQueue;

    private final ImageLoader mImageLoader;

    /**
     * Second queue, from the app's own Volley toolbox, used only by startImageRequest and
     * startGifRequest, with 2 network threads and a 20 MB disk cache.
     */
    private final com.synenex.volley.RequestQueue mImgRequestQueue;

    /**
     * load posts its PARAM_ERROR answer through this handler, so the caller receives it after load
     * returns rather than inside the call.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * ImageView当前要显示的地址，复用的View只显示最后一次请求的图片
     */
    private final Map<ImageView, String> mViewUrls = new WeakHashMap<ImageView, String>();

    /**
     * Each construction creates fresh queues, so getInstance stops the previous loader's queues
     * before replacing it.
     */
    private CommonDataLoader(Context context) {
        mContext = context;
        mRequestQueue = Volley.newRequestQueue(context);
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache());
        mImgRequestQueue = com.synenex.volley.toolbox.Volley.newRequestQueue(context, IMAGE_THREAD_POOL_SIZE, IMAGE_DISK_CACHE_MB);
    }

    /**
     * 每个Application一个实例；Application换了（如新进程）时停掉旧队列重建。
     * 已被取代的旧Application（还有晚到的回调）沿用当前实例，不能停掉当前队列
     */
    public static synchronized CommonDataLoader getInstance(Context context) {
        // Holding the application context keeps a caller's Activity from being retained; the given
        // context is the fallback when there is none.
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        // && binds tighter than ||. A loader is built when none exists, or when the caller's
        // application differs from the held one and is the current App. Example: the loader holds
        // app A and new app B equals App.getInstance(), so a rebuild happens. A late call that
        // still carries A against a loader holding B fails the App check and gets B's loader
        // unchanged.
        if (mInstance == null || mInstance.mContext != appContext && appContext == App.getInstance()) {
            if (mInstance != null) {
                mInstance.mRequestQueue.stop();
                mInstance.mImgRequestQueue.stop();
            }
            mInstance = new CommonDataLoader(appContext);
        }
        return mInstance;
    }

    /**
     * 发送请求：参数不完整时不发送，直接返回PARAM_ERROR；
     * POST请求带上签名后的公共参数，GET请求（自带地址）按原地址发送
     */
    public void load(final CommonRequest request) {
        // An invalid parameter set is never queued; the caller sees only the posted PARAM_ERROR
        // response.
        if (!request.getParam().validate()) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    request.deliverResponse(new CommonResponse(CodeEnum.PARAM_ERROR));
                }
            });
            return;
        }
        // GET requests are queued as they are, without the common parameters.
        if (request.getMethod() == Method.POST) {
            // 公共参数可能为空（如取不到设备号），空值不发送
            HashMap<String, String> params = new HashMap<String, String>();
            for (Map.Entry<String, String> item : OpenApiParamHelper.PrepareParam2API(request.getParam()).entrySet()) {
                if (item.getValue() != null) {
                    params.put(item.getKey(), item.getValue());
                }
            }
            // setParams must run before add, because the queue's dispatchers may pick up the
            // request as soon as it is added.
            request.setParams(params);
        }
        mRequestQueue.add(request);
    }

    /**
     * 读取ACache中缓存的对象
     */
    public Object loadCache(String key) {
        // Reads through the held application context, so every caller reads the same cache
        // regardless of which context it passed to getInstance.
        return ACache.get(mContext).getAsObject(key);
    }

    public ImageLoader getmImageLoader() {
        return mImageLoader;
    }

    public RequestQueue getmRequestQueue() {
        return mRequestQueue;
    }

    /**
     * 加载原图
     */
    public void startImageRequest(String url, BitmapListener listener) {
        startImageRequest(url, listener, 0, 0);
    }

    /**
     * @param fitScreen 是否按屏幕大小缩小
     */
    public void startImageRequest(String url, BitmapListener listener, boolean fitScreen) {
        if (fitScreen) {
            // The bounds are the screen's pixel size, for example 1080 by 1920, so a larger image
            // is scaled down to fit.
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            startImageRequest(url, listener, dm.widthPixels, dm.heightPixels);
        } else {
            startImageRequest(url, listener);
        }
    }

    /**
     * @param maxSize 最大宽高
     */
    public void startImageRequest(int maxSize, String url, BitmapListener listener) {
        // One value bounds both sides; for example, 300 limits the decoded bitmap to a 300 by 300
        // box.
        startImageRequest(url, listener, maxSize, maxSize);
    }

    private void startImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight) {
        // Every public image overload ends here; the bitmap is decoded with
        // Constant.BITMAP_CONFIG.
        mImgRequestQueue.add(new ImageRequest(url, listener, maxWidth, maxHeight, Constant.BITMAP_CONFIG));
    }

    /**
     * 加载GIF等原始数据
     */
    public void startGifRequest(String url, Response.Listener<byte[]> listener) {
        // Returns the body bytes without decoding them, so animated GIF data reaches the listener
        // intact.
        mImgRequestQueue.add(new Request<byte[]>(Method.GET, url, listener) {
            @Override
            protected com.android.volley.Response<byte[]> parseNetworkResponse(NetworkResponse response) {
                // parseCacheHeaders turns the HTTP cache headers into a cache entry, so the image
                // queue's disk cache can keep the bytes as those headers allow.
                return com.android.volley.Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
            }
        });
    }

    /**
     * 加载图片到ImageView，支持http和file://地址
     */
    public void startImageLoader(ImageView imageView, String url) {
        // Passing 0 for both resources leaves the view untouched while loading and on failure; the
        // image is still scaled to the screen.
        startImageLoaderWithDefaultImg(imageView, url, 0, 0);
    }

    public void startImageLoaderWithDefaultImg(ImageView imageView, String url) {
        // The same drawable serves as both the loading placeholder and the failure image.
        startImageLoaderWithDefaultImg(imageView, url, R.drawable.default_project, R.drawable.default_project);
    }

    /**
     * @param defaultRes 加载中显示的图片，0为不设置
     * @param errorRes   加载失败显示的图片，0为不设置
     */
    public void startImageLoaderWithDefaultImg(final ImageView imageView, final String url, int defaultRes, final int errorRes) {
        // Recording the URL before the request starts lets a later call for the same, reused view
        // override this one. The weak keys let views that are no longer used be collected.
        mViewUrls.put(imageView, url);
        if (defaultRes != 0) {
            imageView.setImageResource(defaultRes);
        }
        // Bitmaps are bounded by the screen size, so a large source is not decoded at full
        // resolution.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        startImageRequest(url, new BitmapListener() {
            @Override
            public void onResponse(Bitmap response) {
                // A view reused by a list row first asks for A and then for B. When A's answer
                // arrives late, the map holds B, so A is dropped and the view is not overwritten.
                if (TextUtils.equals(url, mViewUrls.get(imageView))) {
                    if (response != null) {
                        imageView.setImageBitmap(response);
                    } else {
                        // A null bitmap is handled like a failed request.
                        onErrorResponse();
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                // The URL check applies here too, so a stale failure cannot replace a newer image
                // with the error drawable.
                if (errorRes != 0 && TextUtils.equals(url, mViewUrls.get(imageView))) {
                    imageView.setImageResource(errorRes);
                }
            }
        }, dm.widthPixels, dm.heightPixels);
    }

    /**
     * 预加载图片到内存缓存，结果以msgCode发给handler：成功时result为图片地址，失败为网络错误
     */
    public void loadPic(final String url, final Handler handler, final int msgCode) {
        // The bitmap goes into BitmapLruCache. On a cache hit the first callback already carries
        // it, so the handler gets SUCCESS without any network request.
        mImageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // 未缓存时先立即回调一次空图，等图片到了再通知
                if (response.getBitmap() == null) {
                    return;
                }
                // The result carries only the URL; the bitmap stays in the memory cache for later
                // lookups.
                OpenApiSimpleResult result = new OpenApiSimpleResult();
                result.setResult(url);
                CommonResponse resp = new CommonResponse(CodeEnum.SUCCESS);
                resp.setData(result);
                CommonUtil.delivery2Handler(handler, msgCode, resp);
            }

            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // Every Volley error is reported as NETWORK_ERROR; the error's detail is not
                // passed on.
                CommonUtil.delivery2Handler(handler, msgCode, new CommonResponse(CodeEnum.NETWORK_ERROR));
            }
        });
    }

    /**
     * A null callback is allowed and ignored.
     */
    public static void begin(CommonCallback callback) {
        if (callback != null) {
            callback.begin();
        }
    }

    public static void loginRequired(CommonCallback callback) {
        // Goes through callback, so the loading state ends before LOGIN_REQUIRED is delivered, and
        // a null callback is ignored.
        callback(callback, new CommonResponse(CodeEnum.LOGIN_REQUIRED));
    }

    /**
     * end (the loading dialog goes) comes before resp, so that a dialog resp opens, such as the pay
     * screen's error dialog, stays up.
     */
    public static void callback(CommonCallback callback, CommonResponse response) {
        // A null callback silently drops the response.
        if (callback != null) {
            callback.end();
            callback.resp(response);
        }
    }

    /**
     * 图片内存缓存，占最大内存的1/8
     */
    private static class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        BitmapLruCache() {
            // The budget is in bytes because sizeOf counts bytes. For example, a 256 MB heap gives
            // 33554432 bytes.
            super((int) (Runtime.getRuntime().maxMemory() / 8));
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // A 1080 by 1920 ARGB_8888 bitmap counts 1080*1920*4 = 8294400 bytes, so four of them
            // fit in a 32 MB budget.
            return value.getByteCount();
        }

        @Override
        public Bitmap getBitmap(String url) {
            // LruCache returns null on a miss, which makes ImageLoader fetch the image from the
            // network.
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            // Adding a bitmap may evict the least recently used entries until the total fits the
            // budget.
            put(url, bitmap);
        }
    }
}
