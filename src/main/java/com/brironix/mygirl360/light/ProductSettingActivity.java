/*
 * Product settings screen that takes all behaviour from SettingsActivity; onResume only calls the
 * parent.
 */
package com.brironix.mygirl360.light;

import net.brironix.app.playboy.screensaver.SettingsActivity;

/**
 * A {@link net.brironix.app.playboy.screensaver.SettingsActivity} subclass.
 */
public class ProductSettingActivity extends SettingsActivity
{
	
	@Override
	public void onResume()
	{
		super.onResume();
	}

}
