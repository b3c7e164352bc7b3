package com.base.utility;

import android.content.Context;

import com.base.common.AppConfig;

/**
 * Addresses on the maker's server, all below the server_url setting, and the local cache folder.
 */
public final class FileUtils
{
	/**
	 * The server's root; the ads folder (container_folder) lies below it.
	 */
	public static String getBasePath()
	{
		return AppConfig.serverUrl;
	}

	/**
	 * The folder below which the publish state (auth_folder) is read.
	 */
	public static String getBaseDirectory()
	{
		return AppConfig.serverUrl;
	}

	/**
	 * The folder below which the ads config (auth_folder) is read.
	 */
	public static String getStoragePath()
	{
		return AppConfig.serverUrl;
	}

	public static String getCachePath()
	{
		return AppConfig.context.getCacheDir().getAbsolutePath();
	}

	public static void showMessage(Context context, String message)
	{
		ToastUtils.show(context, message);
	}
}
