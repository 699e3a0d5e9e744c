/*
 * Plays a video as an overlay with transparency on a SurfaceView, using static native decoder
 * functions and an AlphaFrameData source. The setVideoFile overloads and loadVideo store the path
 * and options, then call initVideo. initVideo opens the file under LOCK, sizes the frame bitmap
 * and the destination rect, builds AlphaFrameData from a matching ".alpha" file, and starts the
 * worker thread on its first call. The worker decodes and draws one frame per mFrameTime. At the
 * end it either reloads the video or frees native state and posts EXIT, whose handler removes the
 * view, re-enables the keyguard and cancels the notification. pause, resume and release coordinate
 * with the worker only through the mPaused, end and mPlay flags and by joining the thread.
 */
package pb.netm.screensaver.features.virtualgirl;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import net.brironix.app.mediaviewer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.IntBuffer;

import net.brironix.app.playboy.lib.crm.RM;
import net.brironix.app.playboy.screensaver.GlobalVars;
import net.brironix.app.playboy.screensaver.PlayBoyActivity;
import net.brironix.app.playboy.screensaver.SSBaseActivity;

public class VirtualGirlView extends SurfaceView {

    static {
        // Runs when the class is initialised, so the library is loaded before any instance can
        // call the native methods declared at the end of the class.
        System.loadLibrary("ffmpegutils"); //加载本地库
    }

    private final static String TAG = VirtualGirlView.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * 1000 / 25 = 40 ms per frame; it is the pacing until initVideo replaces mFrameTime, and the
     * idle sleep while mPlay is false.
     */
    private static final long INIT_FRAME_TIME = 1000 / 25;
    /**
     * Message code for mHandler, sent by the worker when playback ends or the screensaver exits.
     */
    protected static final int EXIT = 15;
    private static final int NOTIFICATION_ID = 115;


    /**
     * The window view that removeWindowView detaches; while it is null, removeWindowView returns
     * at once and does nothing else.
     */
    private VirtualGirlView mVirtualGirlView = null;

    public final int MSG_UPDATE_FRAME = 0x111;
    public final int MSG_REPLAY_FRAME = 0x112;
    protected final Object LOCK = new Object();
    private boolean mRun = false;
    /**
     * When false, the worker draws nothing and just sleeps INIT_FRAME_TIME per pass, while it
     * keeps checking the pause, end and mode-0 exit conditions.
     */
    private boolean mPlay = false;
    private Thread mThread;
    private Thread mMainThread = null;
    private Context mContext;
    private Bitmap mBufBmp = null;
    private SurfaceHolder mSurfaceHolder;

    private float mapWidth = 0;
    private float mapHeight=0;
    /**
     * A delay in seconds, multiplied by 1000, that the worker waits on a cleared screen after
     * playback ends and before it replays or exits.
     */
    private int sleepTime;

    private String mVideoPath = "";
    private Runnable mOnFinishCallback = null;
    /**
     * Set from the native frame result, on any Throwable while drawing, on detach and by release;
     * the worker loop exits when it is true unless the replay branch clears it.
     */
    boolean end = false;

    private boolean mPaused = false;
    private int mode;
    private Boolean rePlay = false;

    //设置缩放
    private float mScale;
    private Matrix matrix;

    /**
     * Screen size when the view is built; initVideo swaps the pair so width is the shorter side,
     * e.g. 1920x1080 becomes width 1080, height 1920.
     */
    private int width = getResources().getDisplayMetrics().widthPixels;;
    private int height = getResources().getDisplayMetrics().heightPixels;;




    private Rect mRectSrc = new Rect();
    private Rect mRectDst = new Rect();

    private AlphaFrameData mAlphaFrameData;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Milliseconds per frame, set to 1000 / fps once a file opens.
     */
    private long mFrameTime = INIT_FRAME_TIME;
    private boolean mIsVideoLoaded = false;
    private View mTouchPad = null;
    private NotificationManager nm;
    private KeyguardManager km = null;
    private KeyguardManager.KeyguardLock kl = null;

    /**
     * Only acts if a worker was ever started; it sets mPaused, which the loop checks on each pass,
     * and joins, so on return the worker has stopped. mThread stays non-null, which resume relies
     * on.
     */
    public void pause() {
        if(mThread != null) {
            mPaused = true;
            mPlay = false;
            try {
                mThread.join();
            } catch (Exception e) {
            }
        }
    }



    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs the view, and EXIT sent from the worker runs removeWindowView on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == EXIT) {
                removeWindowView();
            }
        }
    };

    /**
     * Joins the old worker through pause, then starts a fresh one with the flags reset; mPaused
     * must be cleared before start or the new loop would exit at once.
     */
    public void resume() {
        if(mThread != null) {
            pause();
            mPaused = false;
            mThread = new Thread(mWorker);
            end = false;
            mPlay = true;
            mThread.start();
        }
    }

    private Runnable mWorker = new Runnable() {
        @Override
        public void run() {

            // Gives the worker thread its own Looper; loop() is never called, so no messages are
            // processed on this thread.
            Looper.prepare();

            while (end == false && mPaused == false) {
                if (mPlay) {
                    long timeCount = System.currentTimeMillis();


                    // Decoding and drawing share LOCK with the reload in initVideo and free in
                    // release, so a reload cannot change native state, the bitmap or the alpha
                    // data mid-frame.
                    synchronized (LOCK) {
                        // A null frame passes a null array and length 0 to the native call.
                        AlphaFrameData.FrameData nextFrame = mAlphaFrameData.nextFrame();
                        // A true result from the native draw is taken as end of playback.
                        end = drawFrameBytes(
                                mBufBmp,
                                mVideoWidth,
                                mVideoHeight,
                                nextFrame == null ? null : nextFrame.getFramesData(),
                                nextFrame == null ? 0 : nextFrame.getFrameBufPos());
                    }

                    try {
                        Canvas canvas = mSurfaceHolder.lockCanvas();

                        if (canvas != null) {
                            synchronized (canvas) {
                                // The surface format is transparent, so clearing first keeps the
                                // previous frame from showing through pixels that are partly
                                // transparent.
                                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                                synchronized (LOCK) {
                                    // Scales the whole bitmap (mRectSrc) into mRectDst, which
                                    // initVideo places at the bottom of the screen.
                                    canvas.drawBitmap(mBufBmp, mRectSrc, mRectDst, null);
                                }
                                mSurfaceHolder.unlockCanvasAndPost(canvas);
                            }
                        }

                        // Pads each frame to mFrameTime, e.g. with 40 ms frames and 15 ms of work
                        // it sleeps 25 ms; work of 40 ms or more gets no sleep.
                        timeCount = (System.currentTimeMillis() - timeCount);
                        if (timeCount < mFrameTime) {
                            // 补足剩余的帧时间
                            timeCount = mFrameTime - timeCount;
                            if (timeCount < 0)
                                timeCount = 0;
                            try {
                                Thread.sleep(timeCount);
                            } catch (Exception e) {
                            }
                        }
                    } catch (Throwable e) {
                        // Any error while locking, drawing or posting ends playback the same way
                        // the video's end does.
                        end = true;
                        e.printStackTrace();
                    }
                    if (end) {
                        //结束时清屏
                        try {
                            Canvas canvas = mSurfaceHolder.lockCanvas();
                            if (canvas != null) {
                                synchronized (canvas) {
                                    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                                       mSurfaceHolder.unlockCanvasAndPost(canvas);
                                      }

                            }
                            Thread.sleep(sleepTime * 1000);
                        } catch (
                                InterruptedException e
                                )

                        {
                            e.printStackTrace();
                        }

                        // Replay reloads through loadVideo and initVideo on this worker thread;
                        // mThread is already set, so no second worker starts. end is then cleared
                        // and the new alpha data rewound.
                        if (rePlay) {
                            rePlay();
                            start();
                            end = false;
                            mAlphaFrameData.reset();
                        } else {
                            // Nulling mAlphaFrameData also stops the mode-0 check below from
                            // freeing and posting EXIT a second time.
                            mAlphaFrameData.closeInputStream();
                            mAlphaFrameData = null;

                            free();
                            mHandler.sendEmptyMessage(EXIT);
                        }
                        // Runs on the worker thread after either branch, so the callback must not
                        // touch views directly.
                        if (mOnFinishCallback != null)
                            mOnFinishCallback.run();
                    }


                } else {
                    try {
                        Thread.sleep(INIT_FRAME_TIME);
                    } catch (Throwable e) {
                        Log.e(TAG, "", e);
                    }
                }

                // In mode 0 the exit is driven by SSBaseActivity.mIsCanExit. It is checked on
                // every pass, whether or not a frame was drawn, unless the end of playback has
                // already released everything.
                if (mode == 0) {
                    if (SSBaseActivity.mIsCanExit && mAlphaFrameData != null) {
                        free();
                        mAlphaFrameData.closeInputStream();
                        mAlphaFrameData = null;
                        mHandler.sendEmptyMessage(EXIT);
                        break;
                    }

                }
            }// while

        }// run
    };

    public VirtualGirlView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only flags the worker to stop; the thread is not joined and native state is not freed
        // here.
        end = true;

    }

    @Override
    protected void onAttachedToWindow() {
        try {
            super.onAttachedToWindow();

            mSurfaceHolder = this.getHolder();

        } catch (Exception exc) {
            Log.e(TAG, exc.getLocalizedMessage());
        }
    }

    private void setFps(int fps) {
        // Integer division, e.g. 30 fps gives 33 ms; initVideo calls this only after openFile
        // returned a nonzero fps.
        mFrameTime = 1000/fps;
    }

    private void init() {

        km = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        kl = km.newKeyguardLock(TAG);
        // Keeps the keyguard off while the view is shown; removeWindowView re-enables it through
        // the same lock object kl.
        kl.disableKeyguard();
        // Mode 0 lets the worker exit on SSBaseActivity.mIsCanExit; mode 1 makes removeWindowView
        // launch the stored app intent.
        mode = GlobalVars.launcMode;
        mPlay = true;

        mSurfaceHolder = this.getHolder();
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);


        createNotification();

    }

    private void createNotification() {
        nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.icon, getResources().getString(R.string.app_name), System.currentTimeMillis());
        Intent notificationIntent = new Intent(mContext, PlayBoyActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
        // Ongoing and not clearable, so it stays until removeWindowView cancels NOTIFICATION_ID.
        notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        notification.setLatestEventInfo(mContext, getResources().getString(R.string.app_name), getResources().getString(R.string.app_name), pendingIntent);
        nm.notify(NOTIFICATION_ID, notification);
    }

    public void setOnFinishCallback(Runnable callback) {
        mOnFinishCallback = callback;

    }

    public void setTouchPad(View touchPad) {
        mTouchPad = touchPad;
        // Consumes every touch, but calls setTimer at most once per 2000 ms of uptime, e.g.
        // touches at 10000, 11500 and 12100 ms trigger it at 10000 and 12100 only.
        mTouchPad.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if ((SystemClock.uptimeMillis() - mLastInteractionTime) > 2000) {
                    mLastInteractionTime = SystemClock.uptimeMillis();
                    if (PlayBoyActivity.msActivity != null)
                        PlayBoyActivity.msActivity.setTimer();

                }
                return true;

            }
        });
    }

    //显示虚拟女友


    public void start() {
        // Only re-enables drawing; it does not start a thread, so it needs a worker that initVideo
        // has already started.
        mPlay = true;
    }

    private long timeout = 0;
    private long mLastInteractionTime = 0;



    public void initVideo() {

        // Makes width the shorter screen side, so the layout below assumes portrait.
        if (width >= height) {
            int tmp = width;
            width = height;
            height = tmp;
        }
        // Playback stays stopped after this returns; loadVideo or start must set mPlay again.
        mPlay = false;
        int fps = 0;
        synchronized (LOCK) {
            fps = openFile(mVideoPath);
            // An fps of 0 is taken as a failed open; the method returns with mPlay false, the old
            // bitmap and alpha data kept, and no thread started.
            if (fps == 0) {

                return;
            }
            setFps(fps);
            mVideoWidth = getFileWSize();
            mVideoHeight = getFileHSize();
            mIsVideoLoaded = true;

            // Recycling inside LOCK guarantees the worker is not decoding into or drawing the old
            // bitmap.
            if (mBufBmp != null && !mBufBmp.isRecycled()) {
                mBufBmp.recycle();
            }


            mBufBmp = Bitmap.createBitmap(mVideoWidth, mVideoHeight, Bitmap.Config.ARGB_8888);
            mRectSrc.set(0, 0, mBufBmp.getWidth(), mBufBmp.getHeight());

            // Full-width scaling, bottom-aligned: a 480x640 video on a 1080x1920 screen gives
            // 640*1080/480 = 1440, top = 480, dst (0,480,1080,1920). A taller result clamps top to
            // 0 and squeezes the image.
            int newHeight = mBufBmp.getHeight()*width/mBufBmp.getWidth();

            int top = height - newHeight;
            if (top < 0)
                top = 0;
            mRectDst.set(0, top, width, height);



            String alphaPath = mVideoPath + ".alpha";
            // Takes the part after the last '/', e.g. "file:/x/girl.mp4" gives "girl.mp4.alpha";
            // with no '/' the index is -1 + 1 = 0 and the whole string is kept.
            String alphaFilename = alphaPath.substring(alphaPath.lastIndexOf('/') + 1, alphaPath.length());
            String fullPathForAlpha = RM.getFileFullPath("virtualgirl", alphaFilename);
            mAlphaFrameData = new AlphaFrameData(getContext(), fullPathForAlpha);
        }

        // The worker is started only once; later loads reuse it while it runs.
        if (mThread == null) {
            mPaused = false;
            mThread = new Thread(mWorker);
            end = false;
            mThread.start();


        }

    }

    public void setFinishCallback(Runnable callback) {
        mOnFinishCallback = callback;
    }

    public void loadVideo(String videoPath) {
        mVideoPath = videoPath;
        mPlay = false;
        initVideo();
        mPlay = true;
    }

    public void setVideoFile(String videoPath, float scale, int mapWidth, int mapHeight) {
        this.mVideoPath = videoPath;
        this.mScale = scale;
        this.mapWidth = mapWidth;
        this.mapHeight=mapHeight;
        initVideo();
    }

    public void setVideoFile(String videoPath, int mapWidth, int mapHeight) {
        this.mVideoPath = videoPath;
        this.mapWidth = mapWidth;
        this.mapHeight=mapHeight;
        initVideo();
    }

    public void setVideoFile(String videoPath, Boolean rePlay, int mapWidth, int mapHeight) {
        this.mVideoPath = videoPath;
        this.rePlay = rePlay;
        this.mapWidth = mapWidth;
        this.mapHeight=mapHeight;
        initVideo();
    }


    public void setVideoFile(String videoPath, float scale, Boolean rePlay, int mapWidth, int mapHeight) {
        this.mVideoPath = videoPath;
        this.mScale = scale;
        this.rePlay = rePlay;
        this.mapWidth = mapWidth;
        this.mapHeight=mapHeight;
        initVideo();
    }

    /**
     * Called from the worker at the end of playback, so the reload happens on that thread.
     */
    public void rePlay() {
        loadVideo(mVideoPath);
    }


    public Boolean getRePlay() {
        return rePlay;
    }

    public void setRePlay(Boolean rePlay) {
        this.rePlay = rePlay;
    }

    public void exitScreensaver() {
    }


    /**
     * Joins the worker, then frees native state under LOCK. Because mThread becomes null, a later
     * resume does nothing and the next initVideo starts a new worker.
     */
    public void release() {
        mIsVideoLoaded = false;
        if (mThread != null) {
            try {
                // The worker may overwrite end with the result of a frame it is decoding, but it
                // never clears mPaused.
                end = true;
                mPaused = true;
                mThread.join();
            }catch (Exception e) {}
        }
        mThread = null;
        synchronized (LOCK) {
            free();
        }

    }

    private void checkMapWidth() {
        // The stream-based overloads accept only a map width of 0; any other value throws after
        // the stream has already been copied to disk.
        if(this.mapWidth != 0) {
            throw new RuntimeException("init with map width is not support yet!");
        }
    }

    public void setVideoFile(InputStream inputStream, String filename, float scale, int mapW,int mapH) {
        this.mVideoPath = this.getVideoPath(inputStream, filename);
        this.mScale = scale;
        this.mapWidth = mapW;
        this.mapHeight =mapH;
        this.checkMapWidth();
        this.initVideo();
    }

    public void setVideoFile(InputStream inputStream, String filename, int mapW,int mapH) {
        this.mVideoPath = this.getVideoPath(inputStream, filename);
        this.mapWidth = mapW;
        this.mapHeight =mapH;
        this.checkMapWidth();
        this.initVideo();
    }

    public void setVideoFile(InputStream inputStream, String filename, Boolean rePlay) {
        this.mVideoPath = this.getVideoPath(inputStream, filename);
        // Forces the map size to 0 so that checkMapWidth passes.
        this.mapWidth = 0;
        this.mapHeight =0;
        this.rePlay = rePlay;
        this.checkMapWidth();

        this.initVideo();
    }

    public void setVideoFile(InputStream inputStream, String filename, float scale,
                             Boolean rePlay, int mapW,int mapH) {
        this.mVideoPath = this.getVideoPath(inputStream, filename);
        this.mapWidth = mapW;
        this.mapHeight =mapH;
        this.mScale = scale;
        this.rePlay = rePlay;
        this.checkMapWidth();

        this.initVideo();
    }
    /**
     * 载入视频
     *
     * @param inputStream 输入资源流
     * @param filename    设置文件名称
     * @return 完整文件路径及名称：file:filepath
     */
    private String getVideoPath(InputStream inputStream, String filename) {
        String filepath;

        // Writes to a fixed directory on /sdcard when external storage is mounted, otherwise to
        // the app's files directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String sdcard = "/sdcard";
            File path = new File(sdcard + "/data/data/playboy/virtualgirl/");
            if (!path.exists() && !path.mkdirs()) {
                Log.w(TAG, "Failed to create path: " + path);
            }
            filepath = "/sdcard/data/data/playboy/virtualgirl/" + filename;
        } else {
            filepath = "/data/data/" + mContext.getPackageName() + "/files/" + filename;
        }

        try {

            File file = new File(filepath);

            // Copies only when the file is missing or its length differs from
            // inputStream.available(); the stream is closed only when a copy happens.
            if( (file.exists() == false) || file.length() != inputStream.available()) {
                FileOutputStream fout = new FileOutputStream(file);

                byte buf[] = new byte[8192];
                int nread;

                while ((nread = inputStream.read(buf)) > 0) {
                    fout.write(buf, 0, nread);
                }
                fout.close();
                inputStream.close();
            }


        } catch (IOException ex) {
            Log.e(TAG, "", ex);
        }

        // The "file:" prefix is passed to openFile. initVideo keeps only the part after the last
        // '/' for the alpha name, so the prefix is dropped there.
        return "file:" + filepath;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back stops and joins the worker, frees native state and removes the overlay in that
        // order, then still passes the key to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pause();
            release();
            removeWindowView();
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * 移除 View
     */
    private void removeWindowView() {
        // mVirtualGirlView is cleared only after a successful removeView, so a later call after
        // that returns here.
        if (mVirtualGirlView == null)
            return;

        kl.reenableKeyguard();
        if (nm != null) {
            nm.cancel(NOTIFICATION_ID);
        }
        WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);


        try {
            wm.removeView(mVirtualGirlView);
            mVirtualGirlView = null;
        } catch (Exception e) {
            Log.w(TAG, "", e);
        }
        try {
            if(mTouchPad != null) {
                wm.removeView(mTouchPad);
                mTouchPad = null;
            }
        } catch (Exception e) {
            Log.w(TAG, "", e);
        }

        // 启动模式 -> 1->乐园模式：处理window被焦点切换，使其返回桌面
        if (mode == 1) {
            // 应用信息: 应用快捷方式
            Intent mainIntent = (Intent) VirtualGirlActivity.appInfos.get(0).get("tag");


            mainIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            ((Activity) getContext()).startActivity(mainIntent);

        }

        if (mBufBmp != null && !mBufBmp.isRecycled()) {
            mBufBmp.recycle();
        }
        GlobalVars.lastScreenSaverOnPauseTime = System.currentTimeMillis();
        GlobalVars.isAppOnScreen = false;
        if (PlayBoyActivity.msActivity != null) {
            // Finishes the activity after 100 ms, and checks the static reference again because it
            // may have become null in the meantime.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (PlayBoyActivity.msActivity != null) {
                        PlayBoyActivity.msActivity.finish();

                    }
                }
            }, 100);

        }
    }

    public void setmVirtualGirlView(VirtualGirlView mVirtualGirlView) {

        this.mVirtualGirlView = mVirtualGirlView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);


        // Returning true consumes every touch on the view.
        return true;
    }

    /**
     * The natives are static and take no view instance; the worker and initVideo call them under
     * LOCK, and the worker treats a true result as the end of playback.
     */
    public static native boolean drawFrameBytes(Bitmap bitmap, int width, int height, short[] frameBytes, int length);

    public static native void free();

    public static native int openFile(String file);

    public static native int getFileWSize();

    public static native int getFileHSize();

    public static native int seekTo(int time);

    public static native void drawFrame(Bitmap bitmap, IntBuffer intBuffer);

    private static native void drawFrameAt(Bitmap bitmap, int position);
}
