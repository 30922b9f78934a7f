package ru.dorraren.screenoff;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin that MainActivity and Widget name; its policies are in res/xml/device_admin.xml.
 */
public class MyAdminReciever extends DeviceAdminReceiver
{
}
