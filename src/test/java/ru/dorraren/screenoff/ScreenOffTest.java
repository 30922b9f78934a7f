/*
 * Robolectric tests that open the launcher activity and the shortcut's activity through the
 * manifest, and check that the screen locks only while the device admin is active. Each test
 * grants or removes the admin through the shadowed DevicePolicyManager, clicks views, then checks
 * the started intents, broadcasts, toasts and keyguard state. The fields give every test the same
 * application, policy manager and admin component.
 */
package ru.dorraren.screenoff;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreenOffTest
{
	Application app = RuntimeEnvironment.getApplication();
	DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
	ComponentName admin = new ComponentName(app, MyAdminReciever.class);

	// Starts the activity that the manifest resolves the intent to.
	Activity start(Intent intent) throws Exception
	{
		// The result of resolveActivity is used without a null check, so an intent the manifest no
		// longer routes fails the test with a NullPointerException.
		String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		// setup() takes the activity through create, start and resume, so it is returned as shown
		// on screen.
		return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
	}

	MainActivity open() throws Exception
	{
		return (MainActivity) start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	void assertAdmin(MainActivity main, boolean active)
	{
		// Exactly one of the two buttons is enabled: activate while there is no admin, deactivate
		// while there is one.
		assertEquals(!active, main.activateBtn.isEnabled());
		assertEquals(active, main.deactivateBtn.isEnabled());
	}

	/**
	 * The child index counts the siblings of activateBtn in its parent, so reordering that layout
	 * changes which view a test clicks.
	 */
	void click(MainActivity main, int child)
	{
		((ViewGroup) main.activateBtn.getParent()).getChildAt(child).performClick();
	}

	boolean locked()
	{
		return ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
	}

	@Test
	public void opensMainScreen() throws Exception
	{
		assertAdmin(open(), false);
		shadowOf(dpm).setActiveAdmin(admin);
		// A fresh activity is built here, so its buttons must reflect the admin granted in
		// between.
		assertAdmin(open(), true);
	}

	@Test
	public void grantsAdminRightOnlyWhenAccepted() throws Exception
	{
		MainActivity main = open();
		main.activateBtn.performClick();
		Intent grant = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, grant.getAction());
		assertEquals(admin, grant.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
		// No admin is set on the policy manager in this test, so the button state can follow only
		// the result code.
		shadowOf(main).receiveResult(grant, Activity.RESULT_OK, null);
		assertAdmin(main, true);
		shadowOf(main).receiveResult(grant, Activity.RESULT_CANCELED, null);
		assertAdmin(main, false);
	}

	@Test
	public void removesAdminRight() throws Exception
	{
		shadowOf(dpm).setActiveAdmin(admin);
		MainActivity main = open();
		main.deactivateBtn.performClick();
		assertFalse(dpm.isAdminActive(admin));
		assertAdmin(main, false);
		assertEquals(app.getString(R.string.admin_deactivated), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoLocksOnlyWithAdminRight() throws Exception
	{
		MainActivity main = open();
		// Without the admin, index 0 asks for the right instead of locking.
		click(main, 0);
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(main).getNextStartedActivity().getAction());
		assertFalse(locked());
		shadowOf(dpm).setActiveAdmin(admin);
		click(main, 0);
		assertTrue(locked());
	}

	@Test
	public void createsShortcutToWidget() throws Exception
	{
		MainActivity main = open();
		click(main, 3);
		// The widget activity must finish at once after sending the shortcut broadcast.
		Activity widget = start(shadowOf(main).getNextStartedActivityForResult().intent);
		assertTrue(widget instanceof Widget && widget.isFinishing());
		// get(0) relies on the shortcut broadcast being the first one sent in this test.
		Intent add = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", add.getAction());
		assertEquals(app.getString(R.string.app_name), add.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertNotNull(add.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
		assertEquals(Widget.ACTION_WIDGET_RUN, ((Intent) add.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getAction());
	}

	@Test
	public void shortcutLocksOnlyWithAdminRight() throws Exception
	{
		// The shortcut's intent, resolved through the manifest.
		Intent run = new Intent(Widget.ACTION_WIDGET_RUN);
		Activity widget = start(run);
		// Without the admin, the widget sends the user to MainActivity and finishes without
		// locking.
		assertEquals(MainActivity.class.getName(), shadowOf(widget).getNextStartedActivity().getComponent().getClassName());
		assertFalse(locked());
		assertTrue(widget.isFinishing());
		shadowOf(dpm).setActiveAdmin(admin);
		// A new activity is built for the same intent, now with the admin granted.
		assertTrue(start(run).isFinishing());
		assertTrue(locked());
	}
}
