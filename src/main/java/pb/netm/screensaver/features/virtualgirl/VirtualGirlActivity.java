/*
 * Shows the animated figure in system windows and then sends the user to the home screen. onCreate
 * lists the recent tasks, creates the view, asks for the weather and adds two windows: an empty
 * touch pad that takes focus and forwards touches and the back key, and the figure view as an
 * overlay that can also show over the lock screen. When the weather callback picks an item, the
 * handler opens the home screen, finishes this activity and, 500 ms later, opens the item's asset
 * and starts playback. The native ffmpegutils library is loaded when the class is first used.
 */
package pb.netm.screensaver.features.virtualgirl;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.brironix.app.playboy.lib.crm.GPSLocation;
import net.brironix.app.playboy.lib.crm.Item;
import net.brironix.app.playboy.lib.crm.RM;
import net.brironix.app.playboy.lib.crm.VGirlFilterRule;
import net.brironix.app.playboy.lib.crm.VGirlVisible;
import net.brironix.app.playboy.lib.crm.VisibleRes;

public class VirtualGirlActivity extends Activity
{
    private View mTouchPad;
    private VirtualGirlView mVirtualGirl;
    protected static final String TAG = VirtualGirlActivity.class
            .getSimpleName();
    /**
     * Tag that the handler checks in msg.arg1.
     */
    protected static final int SET_VIRTUALGIRL_VISIBLE = 19079969;
    private VisibleRes mVisibleRes = null;
    private Item itemVGirl;

    static { System.loadLibrary("ffmpegutils"); }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Refills the static appInfos list from the recent tasks before any window is set up.
        reloadButtons();

        mVirtualGirl = new VirtualGirlView(this);
        mVirtualGirl.setmVirtualGirlView(mVirtualGirl);

        mVisibleRes = VisibleRes.createInstance(this);
        mVisibleRes.initialize();
        
        final VGirlVisible vgvi = VGirlVisible.createInstance(this);
        vgvi.initialize();
        // 取雲端的天氣資訊，再交給過濾器篩選出結果
        VGirlFilterRule.getWeather(this, new GPSLocation.Callback() {

            @Override
            public void doCallback(Object obj) {
                Item.Weather weather = (Item.Weather)obj;
                VGirlFilterRule rule = new VGirlFilterRule(VirtualGirlActivity.this);
                rule.setWeather(weather);
                vgvi.setRule(rule);
                
                // itemVGirl is assigned before the message is sent, so the handler's timer task
                // reads this item.
                itemVGirl = vgvi.getItem();
                Log.i("", "found item.name:" + itemVGirl.getName() + " by weather: " + weather);
                Message msg = Message.obtain();
                msg.arg1 = SET_VIRTUALGIRL_VISIBLE;
                mVGirlHandler.sendMessage(msg);
            }
        }, null);

        wm = (WindowManager) getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        // One params object serves both windows; its flags and type are changed between the two
        // addView calls.
        WindowManager.LayoutParams wml = new WindowManager.LayoutParams();

        // 设置它的格式 RGBA_8888
        wml.format = PixelFormat.RGBA_8888;
        // 设置它的宽高
        wml.width = WindowManager.LayoutParams.FILL_PARENT;
        wml.height = WindowManager.LayoutParams.FILL_PARENT;
        // Both windows ask for portrait orientation.
        wml.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        // Empty ImageView that receives input and passes it to the figure view.
        mTouchPad = new ImageView(this)
        {
            @Override
            public boolean onKeyUp(int keyCode, KeyEvent event)
            {   
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    try
                    {
                        // Only back key releases are forwarded, and errors are logged, so the
                        // default key handling below still runs.
                        mVirtualGirl.onKeyUp(keyCode, event);
                    }
                    catch (Exception e)
                    {
                        Log.e(TAG, "", e);
                    }
                }
                return super.onKeyUp(keyCode, event);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event)
            {
                // Every touch is forwarded, and the default handling still runs.
                mVirtualGirl.onTouchEvent(event);
                return super.onTouchEvent(event);
            }
        };

        // 設置窗口焦點獲取
        wml.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // The touch pad is a system alert window, so it can take focus and input above other apps.
        wml.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

        // 將自己view被加入到window中
        wm.addView(mTouchPad, wml);

        // The overlay window also shows over the lock screen.
        wml.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // System overlay windows take no input, so touches reach the touch pad window added first.
        wml.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;

        // 將自己view被加入到window中
        wm.addView(mVirtualGirl, wml);

        // Gives the view its touch pad.
        mVirtualGirl.setTouchPad(mTouchPad);

        // Focus lets the touch pad receive the back key in onKeyUp.
        mTouchPad.setFocusable(true);
        mTouchPad.requestFocus();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Public and static, so every instance shares it; reloadButtons fills it with one map per kept
     * recent task.
     */
    public static List<HashMap<String, Object>> appInfos = new ArrayList<HashMap<String, Object>>();
    private WindowManager wm = null;
    /**
     * On the weather message, the home screen is opened and this activity finished before playback
     * starts; any exception here is printed.
     */
    private Handler mVGirlHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if(SET_VIRTUALGIRL_VISIBLE == msg.arg1){
                try {
                    {
                        Intent intent=new Intent();
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        startActivity(intent);
                        VirtualGirlActivity.this.finish();
                    }
                    
                    Timer tim = new Timer();
                    // The file is opened and playback started 500 ms later, on the Timer's own
                    // thread rather than this handler's thread; the Timer then ends its thread.
                    tim.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            try {
                                // The item is read when the timer fires, so it must already be
                                // set; false is passed here, where the feature class passes true.
                                mVirtualGirl.setVideoFile(getAssets().open(RM.getVGirlPathByName(itemVGirl.getName())), itemVGirl.getName(), false);
                                mVirtualGirl.start();
                            } catch (Exception e) {
                                Log.e(TAG, "", e);
                            }
                            tim.cancel();
                        }
                    }, 500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }
        }
        
    };

    /**
     * Also serves as the loop's running limit and is raised once for each skipped Home entry.
     * initialMaxRecentTasks restores it afterwards.
     */
    private static int MAX_RECENT_TASKS = 12;// 显示Task的最大数目
    /**
     * Set once when the class loads; used to put MAX_RECENT_TASKS back after each run.
     */
    private static int initialMaxRecentTasks = MAX_RECENT_TASKS;

    /**
     * Refills appInfos from recent tasks, skipping the default Home activity. Each map may hold
     * title, icon and tag, where tag is the launch intent.
     */
    private void reloadButtons()
    {
        appInfos.clear();
        PackageManager pm = getPackageManager();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // One task more than the limit is requested, so the list can still give the limit's worth
        // of entries after the Home task is skipped.
        List<ActivityManager.RecentTaskInfo> recentTasks = activityManager
                .getRecentTasks(MAX_RECENT_TASKS + 1,
                        ActivityManager.RECENT_IGNORE_UNAVAILABLE);
        final ActivityInfo defaultHomeActivity = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME).resolveActivityInfo(pm, 0);
        int N = recentTasks.size();
        for (int i = 0; i < N; i++)
        {
            // Entries past the limit are ignored; the limit moves up by one for each Home entry
            // skipped.
            if (i < MAX_RECENT_TASKS)
            {
                HashMap<String, Object> map = new HashMap<String, Object>();
                ActivityManager.RecentTaskInfo recentInfo = recentTasks.get(i);
                // Copy of the base intent, pointed at the original activity when one is recorded,
                // so that both the Home check and the stored launch intent use that component.
                Intent intent = new Intent(recentInfo.baseIntent);
                if (recentInfo.origActivity != null)
                {
                    intent.setComponent(recentInfo.origActivity);
                }

                // Skip custom Home activity
                if (defaultHomeActivity != null
                        && defaultHomeActivity.packageName.equals(intent
                                .getComponent().getPackageName())
                        && defaultHomeActivity.name.equals(intent
                                .getComponent().getClassName()))
                {
                    // E.g. with 13 tasks returned and Home at index 3, the limit becomes 13, so
                    // index 12 is still read and 12 entries are added.
                    MAX_RECENT_TASKS++;
                    continue;
                }
                else
                {
                    // Clears RESET_TASK_IF_NEEDED and adds NEW_TASK on the stored launch intent.
                    intent.setFlags((intent.getFlags() & ~Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    final ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
                    if (resolveInfo != null)
                    {
                        final ActivityInfo info = resolveInfo.activityInfo;
                        final String title = info.loadLabel(pm).toString();
                        Drawable icon = info.loadIcon(pm);
                        // Title, icon and tag are stored only when both a non-empty label and an
                        // icon exist.
                        if (title != null && title.length() > 0 && icon != null)
                        {
                            map.put("title", title);
                            map.put("icon", icon);
                            map.put("tag", intent);
                        }
                    }
                    // The map is added even when nothing resolved, so an entry may hold no keys.
                    appInfos.add(map);
                }
            }
        }
        // Restores the limit that the loop may have raised, so the next call starts at the same
        // value.
        MAX_RECENT_TASKS = initialMaxRecentTasks;
    }
}
