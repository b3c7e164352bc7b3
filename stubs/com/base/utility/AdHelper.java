// Stand-in for the outside ad network's SDK that MainActivity starts: it keeps its settings and
// the attached activity and serves no ads.
package com.base.utility;

import android.app.Activity;

public final class AdHelper
{
	private static Settings settings;
	private static Activity activity;

	public static final class Settings
	{
		final String appId;
		final String secret;

		public Settings(String appId, String secret)
		{
			this.appId = appId;
			this.secret = secret;
		}
	}

	public static void init(Settings value)
	{
		settings = value;
	}

	public static void attach(Activity value)
	{
		activity = value;
	}

	public static void start(Activity value)
	{
		activity = value;
	}
}
