package com.appbazaar.kijinis;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.base.activity.MainActivity;
import com.materialsearchview.SearchManager;
import com.materialsearchview.ads.AdPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmevo.ads.GpAdBanner;
import com.zenmevo.retrofit.request.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import stubserver.StubServer;

/**
 * Runs each test against a fresh copy of the stand-in server's files, with the app's background
 * tasks queued so that flush() runs them and the UI work they post.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	protected File serverRoot;
	protected StubServer server;
	protected PausedExecutorService background = new PausedExecutorService();
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void setUpServerAndState() throws Exception
	{
		serverRoot = temp.newFolder("www");
		File source = new File("stubs/server/www");
		for (File file : Files.walk(source.toPath()).map(p -> p.toFile()).toArray(File[]::new))
		{
			File target = new File(serverRoot, source.toPath().relativize(file.toPath()).toString());
			if (file.isDirectory())
				target.mkdirs();
			else
				Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		server = new StubServer(18080, serverRoot);
		ShadowPausedAsyncTask.overrideExecutor(background);
		setStatic(SearchManager.class, "instance", null);
		setStatic(ApiClient.class, "instance", null);
		setStatic(GpAdBanner.class, "showPriorityOne", true);
		setStatic(GpAdBanner.class, "showPriorityZero", false);
		setStatic(GpAdBanner.class, "cycleIndexTwo", 0);
		setStatic(GpAdBanner.class, "cycleIndexFour", 0);
		AdPreferences.voiceListener = null;
		AdPreferences.interstitialAdManager = null;
		if (ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().destroy();
	}

	@After
	public void stopServer()
	{
		server.stop();
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception
	{
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/**
	 * Starts MainActivity as the launcher does and lets its tasks finish.
	 */
	protected MainActivity startApp()
	{
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		flush();
		return activity;
	}

	/**
	 * Runs queued background tasks and the main looper until neither has work left.
	 */
	protected void flush()
	{
		for (int i = 0; i < 100; i++)
		{
			int ran = background.runAll();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			// a frame drives the drawer's and the pager's scrolling, as a device's display does
			if (activity != null)
				activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
			if (ran == 0 && !background.hasQueuedTasks())
				return;
		}
	}
}
