/*
 * Checks for an active connection and downloads a text document over HTTP; isConnected gives the
 * same answer as isOnline.
 */
package com.base.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class NetworkUtils
{
	public static boolean isOnline(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null info, which counts as offline.
		return info != null && info.isConnected();
	}

	public static boolean isConnected(Context context)
	{
		return isOnline(context);
	}

	/**
	 * Reads a text file from the server; any answer but 200 is an IOException.
	 */
	public static String fetchText(String address) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		// Both timeouts are 10 seconds, so a stalled server makes the call throw instead of
		// blocking the calling thread indefinitely.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try
		{
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				throw new IOException(address + ": " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; )
			{
				out.write(buffer, 0, n);
			}
			in.close();
			// The whole body is decoded as UTF-8 after the loop; disconnect in finally runs even
			// when the status check throws.
			return out.toString("UTF-8");
		}
		finally
		{
			connection.disconnect();
		}
	}
}
