/*
 * Lets the user grant or revoke this app's device-admin rights and lock the screen, keeping two
 * buttons' enabled state matched to whether the admin receiver is active. onCreate sets up
 * analytics, the policy manager and the admin component before any click handler can use them,
 * then loads a banner ad. A logo tap locks at once when admin is active; otherwise it opens the
 * system admin prompt, whose answer returns through onActivityResult under DEVICE_ADMIN_REQUEST.
 */
package ru.dorraren.screenoff;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.yandex.metrica.YandexMetrica;

public class MainActivity extends Activity
{
	
	Button activateBtn;
	Button deactivateBtn;
	DevicePolicyManager mDPM;
	ComponentName mDeviceAdminSample;
	public static final int DEVICE_ADMIN_REQUEST = 57;
	public static final int CREATE_SHORTCUT_REQUEST = 58;
    Boolean isSubscribeChecked = false;
    String YandexMetrica_API_key = "YOUR_YANDEX_METRICA_API_KEY";
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		YandexMetrica.activate(getApplicationContext(), YandexMetrica_API_key);
		// Track sessions automatically
		YandexMetrica.enableActivityAutoTracking(getApplication());

		mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		// Names the receiver the system grants admin rights to; every isAdminActive,
		// removeActiveAdmin and prompt call refers to it.
		mDeviceAdminSample = new ComponentName(MainActivity.this, MyAdminReciever.class);

		setContentView(R.layout.main);
		
		activateBtn = findViewById(R.id.activate_admin);
		deactivateBtn = findViewById(R.id.deactivate_admin);
		
		// The two buttons always take opposite states from one check, so only the action that
		// makes sense is offered.
		activateBtn.setEnabled(!mDPM.isAdminActive(mDeviceAdminSample));
		deactivateBtn.setEnabled(mDPM.isAdminActive(mDeviceAdminSample));

		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}


	@Override
	protected void onResume()
	{
		super.onResume();
	}


	public void onClickActivate(View view)
	{
		sendToAdminsScreen();
	}

	public void onClickWidget(View view)
	{
		// Starts Widget without an action, which makes it send the install-shortcut request; its
		// result code is not handled here and falls through to super.
		startActivityForResult(new Intent(MainActivity.this, Widget.class), CREATE_SHORTCUT_REQUEST);
	}

	public void onClickDeactivate(View view)
	{
		// Buttons are flipped right away instead of being re-read from the policy manager.
		mDPM.removeActiveAdmin(mDeviceAdminSample);
		activateBtn.setEnabled(true);
		deactivateBtn.setEnabled(false);
		Toast.makeText(MainActivity.this, getString(R.string.admin_deactivated), Toast.LENGTH_LONG).show();
	}


	public void onClickLogo(View view)
	{
		lockScreen();
	}
	
	
	public void sendToAdminsScreen()
	{
		Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mDeviceAdminSample);
		startActivityForResult(intent, DEVICE_ADMIN_REQUEST);
	}


	public void lockScreen()
	{
		// lockNow needs active admin rights, so without them the user is sent to grant them and no
		// lock happens on this tap.
		if (!mDPM.isAdminActive(mDeviceAdminSample))
		{
			sendToAdminsScreen();
		}
		else
		{
			mDPM.lockNow();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any result other than RESULT_OK, such as the user cancelling the prompt, leaves
		// activation offered again.
		if (requestCode == DEVICE_ADMIN_REQUEST)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				activateBtn.setEnabled(false);
				deactivateBtn.setEnabled(true);
			}
			else
			{
				activateBtn.setEnabled(true);
				deactivateBtn.setEnabled(false);
			}
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
