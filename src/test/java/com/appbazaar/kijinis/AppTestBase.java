package com.appbazaar.kijinis;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.a.PageAdapter;
import com.base.activity.MainActivity;
import com.e.PageFragment;
import com.f.PageSection;
import com.materialsearchview.SearchManager;
import com.materialsearchview.ads.AdPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmevo.ads.GpAdBanner;
import com.zenmevo.retrofit.database.AdDatabase;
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
import java.util.ArrayList;
import java.util.List;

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
	 * Runs queued background tasks and the main looper, drawing frames, until no work is left.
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
			shadowOf(Looper.getMainLooper()).idle();
			if (i >= 2 && ran == 0 && !background.hasQueuedTasks())
				return;
		}
	}

	protected MainActivity startApp()
	{
		return startApp(null);
	}

	/**
	 * Starts MainActivity as the launcher does, running afterCreate once the settings are read
	 * and before the drawer loads, and lets its tasks finish.
	 */
	protected MainActivity startApp(Runnable afterCreate)
	{
		controller = Robolectric.buildActivity(MainActivity.class).create();
		activity = controller.get();
		if (afterCreate != null)
			afterCreate.run();
		controller.start().postCreate(null).resume().visible();
		flush();
		return activity;
	}

	protected void tap(View view)
	{
		view.performClick();
		flush();
	}

	/**
	 * Taps a row of the list with the given id: the drawer, the entry list.
	 */
	protected void tapRow(int listId, int row)
	{
		tap(((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(row).itemView);
	}

	/**
	 * Opens the drawer when it is closed and picks a group.
	 */
	protected void pickGroup(int row)
	{
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		if (!drawer.isDrawerOpen(Gravity.LEFT))
		{
			drawer.openDrawer(Gravity.LEFT);
			flush();
		}
		tapRow(R.id.RecyclerView, row);
	}

	protected List<String> rowTexts(int listId, int textId)
	{
		RecyclerView list = (RecyclerView) activity.findViewById(listId);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
		return texts;
	}

	/**
	 * The page fragment the pager shows.
	 */
	protected PageFragment visiblePage()
	{
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
			if (fragment instanceof PageFragment && fragment.getUserVisibleHint() && fragment.isVisible())
				return (PageFragment) fragment;
		return null;
	}

	/**
	 * The section titles of the page the pager shows.
	 */
	protected List<String> sectionTitles()
	{
		RecyclerView sections = (RecyclerView) visiblePage().getView().findViewById(R.id.recyclerView);
		List<String> titles = new ArrayList<>();
		for (PageSection section : ((PageAdapter) sections.getAdapter()).sections)
			titles.add(section.title);
		return titles;
	}

	protected int count(String sql, String... args)
	{
		Cursor cursor = new AdDatabase(activity).getReadableDatabase().rawQuery(sql, args);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
}
