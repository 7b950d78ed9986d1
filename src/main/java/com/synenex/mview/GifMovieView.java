/*
 * Shows either an animated Movie or a static Bitmap, scaled and centred in the view, and fills the
 * view with a background colour when neither is set. The Movie can come from a raw resource, a
 * byte array or a direct call. Each setter stores its source and calls resizeAndLayout, which
 * leads to onMeasure (computes mScale and the scaled content size), then onLayout (computes the
 * centring offsets), then onDraw. While not paused, onDraw works out the frame time from uptime
 * and mMovieStart and asks for another draw only while mVisible is true, so the visibility
 * callbacks start and stop the animation loop. setURL clears both sources and loads a new one
 * through CommonDataLoader, reporting GIF progress to a single IGifLoadingListener.
 */
package com.synenex.mview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.synenex.R;
import com.synenex.core.BitmapListener;
import com.synenex.core.CommonDataLoader;
import com.synenex.util.ImageParamUtils;
import com.synenex.util.Log;
import com.synenex.volley.Response;
import com.synenex.volley.VolleyError;

/***
 * 播放GIF动画
 * 1.懒加载由{@link CommonDataLoader}实现
 *
 */
public class GifMovieView extends View {
	private static final String TAG = "GifMovie";
	/**
	 * Serves as the default for the styled duration attribute, and also replaces a Movie duration
	 * of 0 in updateAnimationTime.
	 */
	private static final int DEFAULT_MOVIEW_DURATION = 1000;

	private IGifLoadingListener mListener;

    private Movie mMovie;//gif动画资源实例
	private Bitmap mBitmap;//位图资源实例
	/**
	 * Uptime treated as the moment frame 0 was shown; 0 means playback has not started yet, and
	 * the first animated draw sets it.
	 */
	private long mMovieStart;//时间
    /**
     * Milliseconds into the movie that are passed to Movie.setTime; it is kept while paused so
     * that resuming continues from this frame.
     */
    private int mCurrentAnimationTime = 0;//当前动画执行的时间

    /**
     * Computed in onMeasure and used by both drawMovieFrame (canvas scale) and drawBitmap (matrix
     * scale).
     */
    private float mScale;//动画放大比例
    private int mMeasuredMovieWidth;//测量尺寸
    private int mMeasuredMovieHeight;//测量尺寸
    /**
     * Set in onLayout to half of (view size minus scaled content size); it is negative when the
     * scaled content is larger than the view.
     */
    private float mLeft;//布局左间距
    private float mTop;//布局上间距

    private int mMovieResourceId;
    private volatile boolean mPaused = false;
	/**
	 * Target time for one loop from the style; it only stretches playback when it is longer than
	 * the movie's own duration.
	 */
	private int duration = DEFAULT_MOVIEW_DURATION;//资源动画完成一次耗时

	private PaintFlagsDrawFilter pfd;//画笔过滤

	private boolean mVisible = true;//是否可见

	/** whether draw background fill color **/
	private boolean mDrawBg = true;

	/**
	 * 是否固定大小，不进行缩放至满屏操作。
	 * 注意：相比满屏操作，该参数被忽略。即minHeight大于0时，则不能设为true；
	 * 如果设为true，会按照movie自身的宽高绘制
	 */
	private boolean isFixedSize = false;
	/**
	 * A value above 0 selects the fixed-height measuring path; resizeHeight is the height actually
	 * measured, nudged around minHeight by resizeAndLayout.
	 */
	private int minHeight = 0;
	private int resizeHeight = 0;
	private String url;
	/**
	 * Set true only by the GIF branch of setURL; the bitmap branch does not reset it.
	 */
	private boolean isGif = false;
	private boolean upSize = true;

	public GifMovieView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setViewAttributes(context, attrs, defStyle);
	}

	public GifMovieView(Context context) {
		this(context, null);
	}

	public GifMovieView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/***
	 * 读取配置Style信息
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	@SuppressLint("NewApi")
	private void setViewAttributes(Context context, AttributeSet attrs,
			int defStyle) {
		if (android.os.Build.VERSION.SDK_INT >= 11)
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// Attributes are read by index: 0 resource id, 1 paused, 2 minHeight, 3 draw background, 4
		// duration, 5 fixed size, with Widget_GifMoviewView supplying defaults.
		final TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.GifMoviewView, defStyle,
				R.style.Widget_GifMoviewView);
		mMovieResourceId = array.getResourceId(0,
				-1);
		mPaused = array.getBoolean(1, false);
		mDrawBg = array.getBoolean(3,
				true);
		minHeight = array.getDimensionPixelOffset(
				2, 0);
		duration = array.getInteger(4,
				DEFAULT_MOVIEW_DURATION);
		isFixedSize = array.getBoolean(5,
				false);
		// Starting at minHeight means the first resizeAndLayout call moves the height to minHeight
		// + 1.
		resizeHeight = minHeight;
		array.recycle();

		// -1 is the default used when no resource attribute is given; the movie is then decoded
		// before the first measure.
		if (mMovieResourceId != -1) {
			mMovie = Movie.decodeStream(getResources().openRawResource(
					mMovieResourceId));
		}
		disableHardwareAccelerated();
	}

	/***
	 * 关闭硬件加速
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void disableHardwareAccelerated() {
		if (android.os.Build.VERSION.SDK_INT >= 11)
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * 设置电影资源Id
	 * @param movieResId
	 */
	public void setMovieResource(int movieResId) {
		// Decodes on the calling thread and leaves mBitmap untouched; onMeasure and onDraw check
		// mMovie first, so the movie takes precedence.
		this.mMovieResourceId = movieResId;
		mMovie = Movie.decodeStream(getResources().openRawResource(
				mMovieResourceId));
		resizeAndLayout();
	}

	/**
	 * 载入电影资源
	 * @param byteArray
	 */
	public void setMovieData(byte[] byteArray) {
		// A null byte array, a failed decode or any exception sets the view to GONE. On success
		// visibility is not touched, so a view hidden earlier stays hidden.
		try {
			mMovie = Movie.decodeByteArray(byteArray, 0, byteArray.length);
			if(mMovie == null){
				this.setVisibility(View.GONE);
			}else{
				Log.d(TAG, "movie width:"+mMovie.width() + " and height:"+mMovie.height());
				resizeAndLayout();
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.setVisibility(View.GONE);
		}
	}

	/**
	 *
	 * @param movie
	 */
	public void setMovie(Movie movie){
		this.mMovie = movie;
		resizeAndLayout();
	}

	/**
	 * 设置bitmap
	 * @param bitmap
	 */
	public void setBitmap(Bitmap bitmap){
		// Expects a non-null bitmap, because its size is read for the log before relayout.
		mBitmap = bitmap;
		Log.d(TAG, "bitmap width:"+mBitmap.getWidth() + " and height:"+mBitmap.getHeight());
		resizeAndLayout();
	}

	/***
	 * 调整尺寸并重新布局
	 */
	private void resizeAndLayout() {
		// The height alternates around minHeight and skips minHeight itself, so consecutive calls
		// never measure the same height. For example, minHeight 100 gives 101, 102, 101, 99, 98,
		// 99, 101. With minHeight 0 the height is not nudged, but the view is still relaid out
		// and redrawn.
		if (minHeight > 0) {
			if(upSize){
				resizeHeight++;
				if(resizeHeight == minHeight) resizeHeight++;
				if(resizeHeight >= minHeight + 2) upSize = false;
			}else{
				resizeHeight--;
				if(resizeHeight == minHeight) resizeHeight--;
				if(resizeHeight <= minHeight - 2) upSize = true;
			}
		}
		requestLayout();
		invalidate();
	}

    /** Returns the currently playing gif animation. **/
	public Movie getMovie() {
		return mMovie;
	}

	/**
	 * 设置时间，仅重绘
	 * @param time
	 */
	public void setMovieTime(int time) {
		// Only shows while paused; when playing, the next draw overwrites it through
		// updateAnimationTime.
		mCurrentAnimationTime = time;
		invalidate();
	}

	/**
	 * On resume, the start time is moved back by the stored position so playback continues from
	 * the paused frame: paused at 400 and resumed at uptime 10000 gives mMovieStart 9600. Pausing
	 * also sets the view to GONE, and resuming sets it to VISIBLE.
	 */
	public void setPaused(boolean paused) {
		this.mPaused = paused;
		if (!paused) {
			mMovieStart = android.os.SystemClock.uptimeMillis()
					- mCurrentAnimationTime;
		}
		invalidate();
		if (paused) {
			this.setVisibility(View.GONE);
		}else{
			this.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Whether the specified resource was paused.
	 */
	public boolean isPaused() {
		return mPaused;
	}

    /***
     * 测量尺寸
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// scaleH holds the width ratio (movie width / available width) and scaleW holds the height
		// ratio; dividing 1 by a ratio turns it into the drawing scale.
		if (mMovie != null) {
			final int movieWidth = mMovie.width();
			final int movieHeight = mMovie.height();

			/*
			 * Scale if necessary to fit the width. Whenever
			 * we scale, scale both dimensions equally so the image doesn't get
			 * distorted.
			 */
			float scaleH = 1f;
			float scaleW = 1f;
			// If it's too wide to fit in the window... and we need to fit to
			// the available width
			final int measureModeWidth = MeasureSpec
					.getMode(widthMeasureSpec);
			int maximumWidth = 0;
			if (measureModeWidth != MeasureSpec.UNSPECIFIED) {
				maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
				// With an UNSPECIFIED width, maximumWidth stays 0 and scaleH stays 1.
				scaleH = (float) movieWidth / (float) maximumWidth;
			}
			// fit minHeight
			if (minHeight > 0) {
				// Taking the smaller ratio makes the content cover both the width and minHeight,
				// overflowing one of them. For a 200x100 movie, width 400 and minHeight 100:
				// scaleH 0.5, scaleW 1, mScale 2, content 400x200, centred in a view about 101
				// high.
				scaleW = (float) movieHeight / (float) minHeight;
				mScale = 1f / Math.min(scaleH, scaleW);
				mMeasuredMovieWidth = (int) (movieWidth * mScale);
				mMeasuredMovieHeight = (int) (movieHeight * mScale);
				// The measured width is the full spec size; the height is the nudged resizeHeight,
				// not minHeight itself.
				setMeasuredDimension(maximumWidth, resizeHeight);
			} else {
				///--------fixed movie
				if (isFixedSize) {
					mScale = 1f;
					mMeasuredMovieWidth = (int) (movieWidth * mScale);
					mMeasuredMovieHeight = (int) (movieHeight * mScale);
				} else {
					// 按照view的宽度与movie的宽度比例和view的高度与movie的高度比例，取最小的拉伸或平缩movie
					// make fit to the biggest side of screen
					final int measureModeHeight = MeasureSpec
							.getMode(heightMeasureSpec);
					if (measureModeHeight != MeasureSpec.UNSPECIFIED) {
						final int maximumHeight = MeasureSpec
								.getSize(heightMeasureSpec);
						scaleW = (float) movieHeight / (float) maximumHeight;
					}
					// Taking the larger ratio fits the content inside both bounds. For a 200x100
					// movie in 400x400: scaleH 0.5, scaleW 0.25, mScale 2, content 400x200. The
					// view is then measured to that size, whatever the spec.
					mScale = 1f / Math.max(scaleH, scaleW);
					mMeasuredMovieWidth = (int) (movieWidth * mScale);
					mMeasuredMovieHeight = (int) (movieHeight * mScale);
				}
				setMeasuredDimension(mMeasuredMovieWidth, mMeasuredMovieHeight);
			}
		}
		//如果movie为null，bitmap不为null，则进行bitmap的尺寸计算
		else if(mBitmap!=null){
			// Bitmaps always use the smaller ratio. With minHeight 0, scaleW stays 1, so a bitmap
			// is scaled up to fill the width but not shrunk: a 200-wide bitmap in 400 gets scale
			// 2, and an 800-wide one keeps scale 1.
			final int movieWidth = mBitmap.getWidth();
			final int movieHeight = mBitmap.getHeight();
			float scaleH = 1f;
			float scaleW = 1f;
			// If it's too wide to fit in the window... and we need to fit to
			// the available width
			final int measureModeWidth = MeasureSpec
					.getMode(widthMeasureSpec);
			int maximumWidth = 0;
			if (measureModeWidth != MeasureSpec.UNSPECIFIED) {
				maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
				scaleH = (float) movieWidth / (float) maximumWidth;
			}
			// fit minHeight
			if (minHeight > 0) {
				scaleW = (float) movieHeight / (float) minHeight;
			}
			mScale = 1f / Math.min(scaleH, scaleW);
			mMeasuredMovieWidth = (int) (movieWidth * mScale);
			mMeasuredMovieHeight = (int) (movieHeight * mScale);
			setMeasuredDimension(maximumWidth, minHeight > 0 ? resizeHeight : mMeasuredMovieHeight);
		}else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Called to assign a size and position to a view and all of its
	 * descendants
	 * @param changed  This is a new size or position for this view
	 * @param left Left position, relative to parent
	 * @param top Top position, relative to parent
	 * @param right Right position, relative to parent
     * @param bottom Bottom position, relative to parent
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The offsets use the measured content size, so content larger than the view is cut evenly
		// on both sides.
		mLeft = (getWidth() - mMeasuredMovieWidth) / 2f;
		mTop = (getHeight() - mMeasuredMovieHeight) / 2f;
		mVisible = getVisibility() == View.VISIBLE;
	}

	/***
	 * 定义Gif展示逻辑
	 * @param canvas
     */
	@Override
	protected void onDraw(Canvas canvas){
		// An unpaused draw advances the time, draws, and requests the next draw, forming a loop. A
		// paused draw shows the stored frame once.
		if (mMovie != null) {
			if (!mPaused) { //如果资源正在播放
				updateAnimationTime();//计算动画播放时间
				drawMovieFrame(canvas);//绘制动画资源
				invalidateView();
			} else {
				drawMovieFrame(canvas);
			}
		}else if(mBitmap!=null){
			drawBitmap(canvas);
		}else {
			drawBackground(canvas);
		}
	}

	private void drawBackground(Canvas canvas) {
		// Fills the whole view; it is the fallback when nothing is loaded, and it is drawn under
		// each movie frame when mDrawBg is set.
		Paint backgroundPaint=new Paint();
		backgroundPaint.setColor(0xFFf6f6f6);
		Rect rect=new Rect(0,0,getWidth(),getHeight());
		canvas.drawRect(rect, backgroundPaint);
	}

	/***
	 * 可见时请求重绘，API 16及以上随下一动画帧刷新
	 */
	@SuppressLint("NewApi")
	private void invalidateView() {
		// When mVisible is false the loop stops until a visibility callback sets it again and
		// calls this method.
		if (mVisible) {
			if (android.os.Build.VERSION.SDK_INT >= 16) {
				postInvalidateOnAnimation();
			} else {
				invalidate();
			}
		}
	}

	/**
	 * 计算动画播放时间
	 */
	private void updateAnimationTime() {
		long now = android.os.SystemClock.uptimeMillis();
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		int dur = mMovie.duration();
		// A zero duration would make the modulo below divide by zero, so the default is used
		// instead.
		if (dur == 0) {
			dur = DEFAULT_MOVIEW_DURATION;
		}

		//计算出错时退回到按资源自身时长计算
		try{
			// Stretches one loop by the integer ratio duration/dur: with duration 3000 and dur
			// 1000 the ratio is 3, so an elapsed 4500 gives 4500 % 3000 = 1500, then 1500 / 3 =
			// 500.
			if(duration > dur) {
				mCurrentAnimationTime = (int) ((now - mMovieStart) %
						duration / (duration/dur));
			}else{
				mCurrentAnimationTime = (int) ((now - mMovieStart) % dur);
			}
		}catch (Exception e){
			mCurrentAnimationTime = (int) ((now - mMovieStart) % dur);
		}
	}

	/**
	 * 进行Gif帧动画的绘制
	 * @param canvas
	 */
	private void drawMovieFrame(Canvas canvas) {
		mMovie.setTime(mCurrentAnimationTime);//设置动画执行时间

        // The filter is built once and reused on every frame.
        if (pfd == null) {
			pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
					| Paint.FILTER_BITMAP_FLAG);
		}
		if (mDrawBg)
			drawBackground(canvas);
		canvas.setDrawFilter(pfd);
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		canvas.scale(mScale, mScale);
		// The canvas is already scaled, so the offsets are divided by mScale to land at mLeft/mTop
		// in view pixels: mLeft 20 with mScale 2 draws at 10, which ends up at 20 on screen.
		mMovie.draw(canvas, mLeft / mScale, mTop / mScale);
	}

	/**
	 * 进行Bitmap绘制
	 * @param canvas
	 */
	private void drawBitmap(Canvas canvas) {
		Matrix matrix=new Matrix();
		// Scaling comes before translating, so mLeft/mTop apply in view pixels here without being
		// divided.
		matrix.postScale(mScale,mScale);
		matrix.postTranslate(mLeft, mTop);
		Paint paint=new Paint();
		paint.setAntiAlias(true);
		canvas.drawBitmap(mBitmap,matrix,paint);
	}

	@SuppressLint("NewApi")
	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		// Each visibility callback replaces mVisible with its own signal and then lets
		// invalidateView restart or stop the loop.
		mVisible = screenState == View.SCREEN_STATE_ON;
		invalidateView();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		mVisible = visibility == View.VISIBLE;
		invalidateView();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		mVisible = visibility == View.VISIBLE;
		invalidateView();
	}

	/**
	 * 设置图片请求URL，包含gif时按动画加载，否则按位图加载
	 * @param loader
	 * @param url
	 */
		public void setURL(CommonDataLoader loader, String url){
			// Picks the GIF path when "gif" appears anywhere in the url. onSuccess follows any
			// non-null response, whether or not setMovieData can decode it. The bitmap path
			// ignores null and does not notify the listener.
			this.url = url;
			if(url.contains("gif")){
                loader.startGifRequest(url, new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] response) {
                        if(response != null) {
                            setMovieData(response);
                            if(mListener!=null){
                                mListener.onSuccess();
                            }
                        } else {
                            if(mListener!=null){
                                mListener.onFail();
                            }
                        }
                    }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if(mListener!=null){
                                mListener.onFail();
                            }
                        }

                    @Override
                    public void onStart() {
                        if(mListener!=null){
                            mListener.onStart();
                        }
                    }
                });
						isGif = true;
					}else{
                //非gif图
                loader.startImageRequest(ImageParamUtils.getPicList(url), new BitmapListener() {
                    @Override
                    public void onResponse(Bitmap response) {
                        if(response!=null){
                            setBitmap(response);
                        }
                    }
                });
					}
					// Clearing both sources makes the view draw only its background until a
					// response sets a new source.
					mMovie = null;
					mBitmap = null;
			invalidate();
		}

	public boolean isGif(){
		return isGif;
	}

    public void addGifLoadingListener(IGifLoadingListener listener){
        // Only one listener is kept; a later call replaces the earlier one.
        this.mListener = listener;
    }

    /**
     * onStart fires when the GIF request begins, onSuccess on non-null bytes, and onFail on null
     * bytes or an error response.
     */
    public interface IGifLoadingListener {
        void onSuccess();
        void onFail();
        void onStart();
    }
}
