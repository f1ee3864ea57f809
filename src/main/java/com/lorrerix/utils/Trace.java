package com.lorrerix.utils;

import android.util.Log;

/**
 * Debug log wrapper: logs only while DEBUG is on. Safe from any thread.
 */
public class Trace
{
	public static boolean DEBUG = true;

	public static void d(String tag, String msg)
	{
		if (DEBUG)
			Log.d(tag, msg);
	}
}
