/*
 * Works as a screenless activity that finishes inside onCreate. Started with ACTION_WIDGET_RUN it
 * locks the screen; started any other way it asks the launcher to install a shortcut whose intent
 * carries that same action, so tapping the shortcut reopens this activity to lock.
 */
package ru.dorraren.screenoff;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

public class Widget extends Activity
{

	public static final String ACTION_WIDGET_RUN =
		"ru.dorraren.screenoff.ACTION_WIDGET_RUN";
	DevicePolicyManager mDPM;
	ComponentName mDeviceAdminSample;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if (ACTION_WIDGET_RUN.equals(getIntent().getAction()))
		{
			// These fields are set only on this path, and lockScreen depends on them.
			mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
			mDeviceAdminSample = new ComponentName(Widget.this, MyAdminReciever.class);
			lockScreen();
		}
		else
		{
			createWidget();
		}
		
		finish();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	public void createWidget()
	{
		// The shortcut intent holds only the action and no component, so it is resolved by that
		// action when tapped.
		Intent icoIntent = new Intent(ACTION_WIDGET_RUN);
		String icoTitle = getString(R.string.app_name);
		Bitmap icoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);

		Intent addIntent = new Intent();
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, icoIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, icoTitle);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icoBitmap);

		addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		sendBroadcast(addIntent);
	}
	
	public void lockScreen()
	{
		if (!mDPM.isAdminActive(mDeviceAdminSample))
		{
			// Without admin rights it opens MainActivity, where the user can grant them.
			startActivity(new Intent(Widget.this, MainActivity.class));
		}
		else
		{
			mDPM.lockNow();
		}
	}

}
