package com.base.utility;

import android.util.Log;

public final class LogUtils
{
	/**
	 * Logs the message under the simple class name of the caller.
	 */
	public static void log(Object caller, String message)
	{
		Log.d(caller.getClass().getSimpleName(), "" + message);
	}
}
