/*
 * Adds an animated figure view to a feature layout and plays a clip chosen by the weather.
 * onCreate builds the view and asks for the weather; the callback picks an item through the filter
 * rule and posts a message, and the handler opens that item's asset and starts playback. Lifecycle
 * calls pass through to the view until onDestroy releases it.
 */
package pb.netm.screensaver.features.virtualgirl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;

import net.brironix.app.playboy.lib.crm.GPSLocation;
import net.brironix.app.playboy.lib.crm.Item;
import net.brironix.app.playboy.lib.crm.RM;
import net.brironix.app.playboy.lib.crm.VGirlFilterRule;
import net.brironix.app.playboy.lib.crm.VGirlVisible;
import net.brironix.app.playboy.screensaver.PBFeature;

public class VirtualGirl extends PBFeature {
	protected static final String LOG_TAG = VirtualGirl.class.getName();
	protected static final int SET_VIRTUALGIRL_VISIBLE = 0;
	
	private Item itemVGirl;
	private Context context;
	private VirtualGirlView mVirtualGirl = null;
	/**
	 * Built with the no-argument constructor while this object is created, so messages run on that
	 * thread's looper; the null check drops a message that arrives after onDestroy.
	 */
	private Handler mVGirlHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(SET_VIRTUALGIRL_VISIBLE == msg.arg1 && mVirtualGirl != null){
				try {
					Log.i(LOG_TAG, "item.name:" + itemVGirl.getName());
					// If the asset fails to open, the IOException is printed and playback does not
					// start.
					mVirtualGirl.setVideoFile(context.getAssets().open(RM.getVGirlPathByName(itemVGirl.getName())), itemVGirl.getName(), true);
					mVirtualGirl.start();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
		}
		
	};
	@Override
	public void onCreate(Context context, FrameLayout layout) {
		this.context = context;
		mVirtualGirl = new VirtualGirlView(context);
		
		final VGirlVisible vgvi = VGirlVisible.createInstance(this.context);
		vgvi.initialize();
		
		// 取雲端的天氣資訊，再交給過濾器篩選出結果
		VGirlFilterRule.getWeather(this.context, new GPSLocation.Callback() {

			@Override
			public void doCallback(Object obj) {
				Item.Weather weather = (Item.Weather)obj;
				VGirlFilterRule rule = new VGirlFilterRule(context);
				rule.setWeather(weather);
				vgvi.setRule(rule);
				
				// itemVGirl is set before the message is sent, so the handler reads the item
				// chosen here.
				itemVGirl = vgvi.getItem();
				Log.i(LOG_TAG, "found item.name:" + itemVGirl.getName() + " by weather: " + weather);
				Message msg = Message.obtain();
				msg.arg1 = SET_VIRTUALGIRL_VISIBLE;
				mVGirlHandler.sendMessage(msg);
			}
		}, null);
		
		// The view is added at once and shows nothing until the weather answer starts playback.
		layout.addView(mVirtualGirl);
	}

	@Override
	public void hide() {
		mVirtualGirl.setVisibility(View.GONE);
	}

	@Override
	public void show() {
		mVirtualGirl.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		if(mVirtualGirl != null) {
			mVirtualGirl.resume();
		}
	}

	@Override
	public void onPause() {
		if(mVirtualGirl != null) {
			mVirtualGirl.pause();
		}
	}

	@Override
	public void onDestroy() {
		// After release the field is null, so later onResume and onPause calls, and a weather answer
		// that comes later, do nothing.
		if(mVirtualGirl != null) {
			mVirtualGirl.release();
			Log.i(LOG_TAG, "release");
			mVirtualGirl = null;
		}
	}

}
