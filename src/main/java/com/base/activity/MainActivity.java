/*
 * The app's main screen: it seeds a run-status row, sets up the ad helpers, the search bar (API 14
 * and up), the toolbar and the left navigation drawer. On a resume with an empty drawer,
 * LoadDrawerTask reads a three-level tree of groups, subgroups and pages from XML config files off
 * the UI thread and fills drawerItems. Its onPostExecute hands that list to drawerAdapter, selects
 * the first group and shows an EntryListFragment for currentItem. A drawer close or a search-entry
 * click rebuilds that fragment through showFragment. Back presses close the search bar, pop the
 * back stack, close the drawer or ask to exit, and may start loading a quit interstitial. In debug
 * mode a second task rewrites story and config files on external storage as encrypted text.
 */
package com.base.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.adapter.DrawerAdapter;
import com.appbazaar.kijinis.R;
import com.base.common.AppConfig;
import com.base.common.CommonUtils;
import com.base.common.PreferenceStore;
import com.base.components.StatusReceiver;
import com.base.dialog.FontSizeSetting;
import com.base.dialog.NotificationDialog;
import com.base.dialog.RateAppDialog;
import com.base.dialog.TextSizeDialog;
import com.base.listener.TextSizeChangeListener;
import com.base.utility.AdHelper;
import com.base.utility.CryptoUtils;
import com.base.utility.FileUtils;
import com.base.utility.KeyboardUtils;
import com.base.utility.LogUtils;
import com.base.utility.NetworkUtils;
import com.base.utility.ToastUtils;
import com.drawer.listener.DrawerClosedListener;
import com.drawer.listener.DrawerItemClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenmevo.ads.AdsConfigLoader;
import com.zenmevo.ads.GpAdBanner;
import com.zenmevo.retrofit.database.AdDatabase;
import com.e.DrawerActionListener;
import com.e.EntryListFragment;
import com.e.PageViewedHandler;
import com.materialsearchview.SearchBarView;
import com.materialsearchview.SearchManager;
import com.materialsearchview.SearchViewListener;
import com.materialsearchview.ads.AdPreferences;
import com.materialsearchview.ads.InterstitialAdManager;
import com.materialsearchview.ads.VoiceListener;
import com.materialsearchview.anim.RevealAnimation;
import com.materialsearchview.db.SearchEntry;
import com.model.EntryData;
import com.model.GroupConfig;
import com.model.Page;
import com.model.PageLoader;
import com.model.RootConfig;
import com.model.SubGroupConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

/**
 * Drawer clicks only close the drawer and the drawer-closed callback swaps the content. Search,
 * voice, page-view and search-closed callbacks route into the banner and interstitial logic below.
 */
public class MainActivity extends AppCompatActivity 
	implements DrawerItemClickListener, DrawerActionListener, SearchViewListener, VoiceListener, PageViewedHandler
{	
    /**
     * Both drawerToggle and drawerItemListener are registered on this layout as drawer listeners.
     */
    private DrawerLayout  	drawerLayout;  
    Toolbar 				toolbar; 
    RecyclerView.LayoutManager layoutManager;
    RecyclerView 			recyclerView;                          // Declaring RecyclerView  
    DrawerAdapter         	drawerAdapter;                       // Declaring Adapter For Recycler View  
    private ActionBarDrawerToggle drawerToggle;                    // Declaring Action Bar Drawer Toggle  
    /**
     * The drawer entry whose fragment is on screen. It is null until LoadDrawerTask finishes with
     * at least one item, and showFragment does nothing while it is null. Its selected flag is
     * cleared and set as the selection moves.
     */
    public EntryData    			currentItem;
    public SearchManager	 		searchManager;
    public boolean 					searchOpened;
    /**
     * LoadDrawerTask's constructor replaces this with a fresh list. drawerAdapter keeps the older
     * list until onPostExecute assigns the new one to it.
     */
    private ArrayList<EntryData> 	drawerItems; 
    DrawerClosedListener 	drawerItemListener;
    /**
     * Stays null if the font asset cannot be loaded, because that exception is only printed.
     */
    public static Typeface 	customTypeface; 
    private static ImageLoader 	imageLoader = ImageLoader.getInstance();
    private static DisplayImageOptions imageOptions;
    /**
     * Built once when the class loads: images are cached in memory and on disk, the view is reset
     * before each load, and ic_profile is shown for an empty URI, on failure and while loading.
     */
    static 
    {
        final DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.resetViewBeforeLoading(true);
        optionsBuilder.showImageForEmptyUri(R.drawable.ic_profile);
        optionsBuilder.showImageOnFail(R.drawable.ic_profile);
        optionsBuilder.showImageOnLoading(R.drawable.ic_profile);
        imageOptions = optionsBuilder.build();
    }
    AdDatabase 				databaseHelper;
    TextSizeDialog 			textSizeDialog; 
    EntryListFragment 		currentFragment; 
    public FontSizeSetting 		textSize;
    ImageView 				profileImage; 
    LinearLayout 			searchViewContainer;
	public InterstitialAdManager interstitialAdManager;
	public GpAdBanner adController;
	public static Animation bannerEffect;
	/**
	 * Set to false just before a search result's fragment is shown.
	 */
	public boolean entryPagerClosed;
	public TextSizeChangeListener textSizeListener;
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);  
        // Window features must be requested before setContentView; Android rejects the request
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
		// The instance is discarded. The AppConfig flags read from here on are read only after
		// this construction.
		new AppConfig(this);
		if(AppConfig.debugEnabled)
		{
			ToastUtils.show(getApplicationContext(), getResources().getString(R.string.app_name));
		}
		databaseHelper 	= new AdDatabase(this);
		// seed the run status table when it is still empty
		// The status table is seeded with a single row with id 0 the first time. Later reads such
		// as app_first_run and is_ad_enabled depend on that row existing.
		Cursor cursor = databaseHelper.getReadableDatabase().rawQuery("select * from table_run_status", null);
		// The result of moveToFirst is not used; getCount alone decides whether the table is
		// empty.
		cursor.moveToFirst();
		if (cursor.getCount() <= 0)
		{
			SQLiteDatabase database = databaseHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("id", 0);
			values.put("app_first_run", 0);
			values.put("gp_ad_frist_time_download", 0);
			values.put("last_notification_time", "0");
			values.put("is_published", AppConfig.publishedFlag);
			try 
			{
				// A failed insert is only printed, so startup goes on without the seed row.
				database.insertOrThrow("table_run_status", null, values);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		// The cursor is closed whether or not the seed row was inserted.
		cursor.close();
		AdsConfigLoader adsConfigLoader = new AdsConfigLoader(this);
		adsConfigLoader.load(FileUtils.getStoragePath(), null, getResources().getString(R.string.auth_folder));
		textSizeDialog   = new TextSizeDialog(this); 
		textSize = new FontSizeSetting(this);
		// The image loader must be initialised before any image is displayed through it.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		bannerEffect = AnimationUtils.loadAnimation(this, R.anim.fadein);
		adController = new GpAdBanner(this, (LinearLayout) findViewById(R.id.llGpAdBanner));
		searchViewContainer	= (LinearLayout)findViewById(R.id.searchViewContainer);
        // The search bar exists only on API 14 and above. Below that the container is hidden, and
        // every later use of searchManager sits behind the same version check.
        if (Build.VERSION.SDK_INT >= 14) 
        {
        	searchManager = SearchManager.getInstance(this);
        	// The bar is kept on the SearchManager singleton, so it is built only once and later
        	// activities reuse and reattach it.
        	if (searchManager.searchView == null)
        	{
        		searchManager.searchView = new SearchBarView(searchManager.context);
        		searchManager.searchView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        		Context context = searchManager.context;
        		searchManager.searchView.setOnQueryTextListener(new SearchManager.QueryListener(searchManager));
        		searchManager.searchView.setSearchViewListener(new SearchManager.ViewListener(searchManager));
        		searchManager.searchView.setOnItemClickListener(new SearchManager.ItemClickListener(searchManager));
        		// adjust the color of the search bar's plain background
        		SearchBarView searchView = searchManager.searchView;
        		Drawable background = searchView.searchBar.getBackground();
        		if (background instanceof ColorDrawable)
        		{
        			// Only a plain color background is passed through adjustColor and set back;
        			// other drawable types are left unchanged.
        			int color = SearchBarView.adjustColor(((ColorDrawable) background).getColor());
        			searchView.searchBar.setBackgroundColor(color);
        		}
        		searchManager.searchView.setHintTextColor(ContextCompat.getColor(context, R.color.text1_40_percent_inverse));
        		searchManager.searchView.setBackgroundColor(ContextCompat.getColor(context, R.color.toolbarColor));
        		searchManager.searchView.setTextColor(ContextCompat.getColor(context, R.color.text1_95_percent_inverse));
        		searchManager.searchView.setOnItemLongClickListener(new SearchManager.ItemLongClickListener(searchManager, context));
        		searchManager.searchView.setOnVoiceClickedListener(new SearchManager.VoiceClickListener(searchManager, context));
        		searchManager.searchView.setShouldKeepHistory(false);
        		// Suggestions come from a separate AdDatabase on the manager's context. They are
        		// set again from databaseHelper further down.
        		List entries = new AdDatabase(context).listSearchEntries();
        		searchManager.searchView.setSuggestions(entries);
        	}
        	searchManager.attach((ViewGroup) findViewById(R.id.searchViewContainer));
        } 
        else 
        {
        	searchViewContainer.setVisibility(View.GONE);	
        }
        // Reset at every creation, so no page counts as opened when the screen starts.
        PreferenceStore.getInstance(this).setPageOpened(false);  
        try 
        {
			customTypeface = Typeface.createFromAsset(getAssets(),"fonts/MYRIADPRO-REGULAR.OTF");
		} catch (Exception e) 
		{ 
			e.printStackTrace();
		} 
        recyclerView = (RecyclerView)findViewById(R.id.RecyclerView);  
        AdPreferences adPreferences = AdPreferences.getInstance(this);
        String bannerId = getString(R.string.ad_banner_unit_id);
        String interId = getString(R.string.ad_inter_unit_id);
        int minimumAdsInterval = AppConfig.interstitialMinCount;
        // The shown count is read, raised by one for this launch and written back. For example, a
        // stored 4 becomes 5. Each put is committed on its own before the next.
        int shownCount = adPreferences.getShownCount() + 1;
        adPreferences.editor.putInt(AdPreferences.KEY_PREFIX + adPreferences.shownCountKey, shownCount);
        adPreferences.editor.commit();
        adPreferences.editor.putInt(AdPreferences.KEY_PREFIX + adPreferences.resetKey, 0);
        adPreferences.editor.commit();
        adPreferences.editor.putString(AdPreferences.KEY_PREFIX + adPreferences.bannerIdKey, bannerId);
        adPreferences.editor.commit();
        adPreferences.editor.putString(AdPreferences.KEY_PREFIX + adPreferences.interIdKey, interId);
        adPreferences.editor.commit();
        // Ads are marked disabled here, and the voice callback is pointed at this activity.
        adPreferences.setAdsEnabled(false);
        AdPreferences.voiceListener = this;
        // The interstitial interval is clamped to at least 5. A configured 3 becomes 5, and 8
        // stays 8.
        if(minimumAdsInterval < 5)
        {
        	minimumAdsInterval = 5;
        } 
        // One manager object is stored both in AdPreferences' static field and in this activity's
        // field, so both names refer to the same instance.
        interstitialAdManager = AdPreferences.interstitialAdManager = new InterstitialAdManager(this, minimumAdsInterval, adPreferences);
        profileImage	= (ImageView) findViewById(R.id.ivProfile);    
        drawerItems 	= new ArrayList<EntryData>(); 
        drawerItemListener	= new DrawerClosedListener(this);
        drawerAdapter = new DrawerAdapter(this, drawerItems, drawerItemListener);   
        toolbar = (Toolbar)findViewById(R.id.toolBar);                              // Attaching the layout to the toolbar object  
        setSupportActionBar(toolbar);                             					// Setting toolbar as the ActionBar  
        toolbar.setBackgroundColor(getResources().getColor(R.color.toolbarColor));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = (RecyclerView) findViewById(R.id.RecyclerView); 
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout); 
        // The toggle links the toolbar's navigation icon to the drawer. Its icon state is synced
        // in onPostCreate and onConfigurationChanged.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,toolbar, R.string.drawer_open, R.string.drawer_close); 
        drawerLayout.addDrawerListener(drawerToggle);
        // A transparent scrim keeps the content behind an open drawer from being dimmed.
        drawerLayout.setScrimColor(getResources().getColor(android.R.color.transparent));  
        if(Build.VERSION.SDK_INT >= 14)
        {
        	searchManager.searchView.setSuggestions(databaseHelper.listSearchEntries());
        }  
    	AdHelper.init(new AdHelper.Settings(AppConfig.adAppId, AppConfig.adSecret));
    	AdHelper.attach(this);
    	AdHelper.start(this);
    	
    	if(AppConfig.debugEnabled)
    	{
    		// Runs only in debug mode and encrypts the asset files on external storage in place.
    		new PasswordProtectTask(this).execute() ;
    	}
    	LogUtils.log(this, FileUtils.getCachePath());
    	LogUtils.log(this, FileUtils.getStoragePath());       
        // The status check and its repeating alarm are set up only when both the receiver flag and
        // the ads flag are on.
        if(AppConfig.statusReceiverEnabled && AppConfig.adsEnabled)
        {
	    	StatusReceiver receiver = new StatusReceiver();
	        receiver.checkAndFetch(getApplicationContext());
	        StatusReceiver.scheduleRepeatingAlarm(getApplicationContext());	
        }
        // Must follow the creation of interstitialAdManager, because loadBannerAd uses it.
        loadBannerAd();
    }

	@Override
	public final void onSearchEntryClicked(SearchEntry entry) 
	{
    	Bundle data = new Bundle();
    	data.putBoolean(EntryListFragment.EXTRA_FROM_SEARCH, true);
    	data.putInt("drawer_id", entry.drawerId);
    	data.putInt("entry_id", entry.entryId);
    	data.putInt("page_id", entry.pageId);
    	LogUtils.log(this, "search item page id: " + entry.pageId);
    	data.putInt("page_section_id", entry.pageSectionId);
    	searchOpened = false;
    	currentItem.selected = false;
    	// drawerId is the group's place in group.xml, which the drawer order may change
    	for (EntryData item : drawerItems)
    	{
    		if (item.index == entry.drawerId)
    			currentItem = item;
    	}
    	currentItem.selected = true;
    	// The adapter is refreshed so the change of selection shows before the new fragment is
    	// added.
    	drawerAdapter.notifyDataSetChanged();
    	entryPagerClosed = false;
    	showFragment(data);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) 
	{
        super.onPostCreate(savedInstanceState);  
        // Syncing after restore makes the toolbar icon match whether the drawer is open.
        drawerToggle.syncState();  		
	}

	/**
	 * A new fragment is built on each call, and the old one is replaced in container_body without
	 * adding to the back stack. Back presses therefore never step back through groups.
	 * commitAllowingStateLoss lets a commit from a late callback, such as onPostExecute after
	 * onSaveInstanceState, go through instead of throwing.
	 */
	private void showFragment(Bundle data)
	{
		// With an empty drawer there is no group to show.
		if (currentItem == null)
			return;
    	currentFragment = new EntryListFragment();
    	currentFragment.index = currentItem.index;
    	currentFragment.entryData = currentItem;
    	// Concatenating with an empty string turns a null title into the text "null" instead of
    	// failing.
    	currentFragment.title = "" + currentItem.title ; 
    	if(data != null)
    	{
        	currentFragment.setArguments(data);	
    	}
    	FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.container_body, currentFragment, currentFragment.getClass().getName()).commitAllowingStateLoss(); 
		// Storage and network-state permissions are requested with request code 1 each time a
		// fragment is shown.
		ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_NETWORK_STATE},1);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		// The toggle is told about the new configuration and re-synced so its icon matches after a
		// rotation.
		drawerToggle.onConfigurationChanged(newConfig);
		drawerToggle.syncState();  
	}
	
	/**
	 * Only closes the drawer. The new content appears after onDrawerClosed runs showFragment, that
	 * is, after the drawer has shut.
	 */
	@Override
	public final void onDrawerItemClick() 
	{
		LogUtils.log(this, "OnDrawerItemClickListener itemId: ");
		drawerLayout.closeDrawers();		 
	}

	@Override
	public final void onDrawerClosed() 
	{
		LogUtils.log(this, "OnDrawerClosedListener itemId: ");
		showFragment(null);
	}

	@Override
	public final void onSearchViewClosed() 
	{	
		// The banner is reloaded when the search bar closes, hidden again if the device is now
		// offline.
		loadBannerAd();
	}

	@Override
	public final void onPageViewed()
	{
		// Every page view asks for an interstitial. The first call starts loading one and a later
		// call shows it once it is loaded.
		onInterstitialRequested();
	}

	/**
	 * 0 shows the normal window with the toolbar; any other mode hides the toolbar and the status
	 * bar for full-screen reading.
	 */
	public final void setScreenMode(int mode)
	{
		if (mode == 0)
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			toolbar.setVisibility(View.VISIBLE);
		}
		else
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			toolbar.setVisibility(View.GONE);
		}
	}

	public final void setToolbarTitle(String title)
	{
		// The title must be non-null; surrounding whitespace is trimmed off. For example, " Home "
		// becomes "Home".
		toolbar.setTitle("" + title.trim());
	}

	// encrypts the story and config files below the given folder in place
	private List<String> encryptStoryFiles(String path, MainActivity activity)
	{
		ArrayList<String> list = new ArrayList<>(); 
		File f = new File(path);
		File[] files = f.listFiles();
		// a missing folder has nothing to encrypt
		if (files == null)
			return list;
		for (File inFile : files) 
		{
			if (!inFile.getName().toLowerCase().startsWith("story")
					&& !inFile.getName().toLowerCase().startsWith("sub_group")
					&& !inFile.getName().toLowerCase().startsWith("group")
					&& !inFile.getName().toLowerCase().startsWith("root"))
			{
				if (inFile.isDirectory()) 
				{
					list.addAll(encryptStoryFiles(path + "/"
							+ inFile.getName() + "/", activity));
				}
				continue;
			}
			String contents = readFileText(inFile);
			// A file that cannot be read is left as it is.
			if (contents == null)
				continue;
			PrintWriter writer = null;			
			try 
			{
				// Opening a PrintWriter truncates the file, so writing an empty string and closing
				// leaves it empty before the encrypted text is written.
				writer = new PrintWriter(inFile);
			} 
			catch (FileNotFoundException e1) 
			{
				e1.printStackTrace();
				continue;
			}
			writer.print("");
			writer.close();			
			contents = encryptText(contents, activity);
			FileOutputStream stream;
			try 
			{
				stream = new FileOutputStream(inFile);
				OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
						stream);
				outputStreamWriter.append(contents);
				outputStreamWriter.close();
				stream.close();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				continue;
			}
			list.add(path + inFile.getName());
		}
		return list;
	}

	private static String encryptText(String text, Context activity)
	{
		try 
		{
			return CryptoUtils.encrypt(activity.getResources().getString(R.string.asset_password), text);
		} 
		catch (GeneralSecurityException e) 
		{
			e.printStackTrace();
		}
		return null;
	}

	private static String readFileText(File inFile) 
	{
		FileInputStream stream;
		String result;
		try 
		{
			stream = new FileInputStream(inFile);
			InputStreamReader streamReader =  (new InputStreamReader(stream, "UTF-8"));
			BufferedReader reader = new BufferedReader(streamReader);
			StringBuilder builder = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) 
			{
				builder.append(line);
				builder.append("\n");
			}
			stream.close();
			result = builder.toString();
		} 
		catch (FileNotFoundException ex) 
		{
			result = null;
		} 
		catch (UnsupportedEncodingException ex2) 
		{
			result = null;
		} 
		catch (IOException ex1) 
		{
			result = null;
		}
		return result;
	}

    @Override
    public void onBackPressed() 
	{
        // An open search bar is closed first and consumes the press; only otherwise does the
        // normal back handling run.
        if (Build.VERSION.SDK_INT >= 14) 
        {
            if (searchManager.searchView.isOpen) 
            {
        		searchManager.searchView.close();
        		return;
        	}
    		handleBackPress();
		}
        else
        {
    		handleBackPress();
        	
        }
    }
    
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// result of the voice search
		if (Build.VERSION.SDK_INT >= 14 && requestCode == SearchManager.VoiceClickListener.REQUEST_VOICE && resultCode == Activity.RESULT_OK) 
		{
			ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if (results != null && results.size() > 0) 
			{
				// The first recogniser match goes into the search input, the cursor moves to its
				// end and it becomes the current query. An empty match changes nothing.
				String match = results.get(0);
				if (!TextUtils.isEmpty(match)) 
				{
					SearchBarView searchView = searchManager.searchView;
					searchView.searchInput.setText(match);
					if (match != null)
					{
						searchView.searchInput.setSelection(searchView.searchInput.length());
						searchView.currentQuery = match;
					}
				}  
			}
			return;
		}
	    super.onActivityResult(requestCode, resultCode, data);
	}


	private void loadBannerAd() 
	{
		if(NetworkUtils.isOnline(this))
		{
			interstitialAdManager.attachBanner((LinearLayout)findViewById(R.id.llAdView));
			showBanner(View.VISIBLE);
		}
		else
		{
			showBanner(View.GONE);
		}
	}  
	
    @Override
    public void onPause() 
    {
        super.onPause();
        // The search bar is owned by the singleton and a View can have only one parent. It is
        // detached here so onResume, or another activity, can attach it again.
        if (Build.VERSION.SDK_INT >= 14) 
        {
        	SearchBarView searchView = searchManager.searchView;
        	if (searchView.getParent() != null)
        	{
        		((ViewGroup) searchView.getParent()).removeView(searchView);
        	}
		}
        if (interstitialAdManager.adView != null && interstitialAdManager.adsEnabled) 
        {
        	interstitialAdManager.adView.pause(); 
        }
    	// A quit interstitial that has finished loading is shown when the activity pauses.
    	if(AppConfig.quitAdEnabled && interstitialAdManager.quitAdLoaded)		
		{
    		LogUtils.log(this, "showAppQuit");
			interstitialAdManager.showInterstitial();
		}
    }
     
    @Override  
    public void onResume() 
    {
        super.onResume();
        if (Build.VERSION.SDK_INT >= 14) 
        { 
        	// The shared search bar is attached to this activity's container again and the manager
        	// is pointed at this activity.
        	searchManager.attach(searchViewContainer);
        	searchManager.activity = this; 
        	searchManager.searchView.resume();
		}
		// The drawer is loaded on the first resume, and again on any later resume while the
		// adapter is still empty, for example when no groups were found.
		if(drawerAdapter.getItemCount() == 0)
		{
			new LoadDrawerTask(this).execute();			
		}
		

        if (interstitialAdManager.adView != null && interstitialAdManager.adsEnabled) 
        {
        	interstitialAdManager.adView.resume();
        }
    }
 
    @Override
    public void onDestroy() 
    {
        // Ad listeners are cleared and the banner is destroyed before super.onDestroy, so the ad
        // views do not outlive the activity.
        if (Build.VERSION.SDK_INT >= 14) 
        {
        	searchManager.searchView.destroy();
		}
        if (interstitialAdManager.adsEnabled)
        {
        	if (interstitialAdManager.interstitialAd != null)
        	{
        		interstitialAdManager.interstitialAd.setAdListener(null);
        	}
        	if (interstitialAdManager.adView != null)
        	{
        		interstitialAdManager.adView.destroy();
        	}
        }
        super.onDestroy();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_activity, menu);
        return true;
    }

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		// Below API 14 searchManager is never created, so the search action is hidden.
		if (Build.VERSION.SDK_INT < 14) 
		{
			MenuItem menuItem = menu.findItem(R.id.action_search);
			menuItem.setVisible(false);
		}
		return true; 
	}

    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        // Handle action bar item clicks here.
        switch (item.getItemId()) 
        {
	        // The search bar is opened only if it is not already open: the text is cleared and the
	        // input is focused. It then appears by circular reveal on API 21 and up, by a fade
	        // below that, or with no animation when animation is off. The keyboard is hidden in
	        // every case.
	        case R.id.action_search:
	            if (Build.VERSION.SDK_INT >= 14) 
	            {
	                drawerLayout.closeDrawers(); 
	                SearchBarView searchView = searchManager.searchView;
	                if (!searchView.isOpen)
	                {
	                	searchView.searchInput.setText("");
	                	searchView.searchInput.requestFocus();
	                	if (searchView.animateSearchView)
	                	{
	                		if (Build.VERSION.SDK_INT >= 21)
	                		{
	                			searchView.searchLayout.setVisibility(View.VISIBLE);
	                			RevealAnimation.circularReveal(searchView.revealContainer);
	                		}
	                		else
	                		{
	                			RevealAnimation.fadeIn(searchView.searchLayout);
	                		}
	                	}
	                	else
	                	{
	                		searchView.searchLayout.setVisibility(View.VISIBLE);
	                	}
	                	searchView.isOpen = true;
	                }
	        		KeyboardUtils.hide(this);
				}
	       break;
	        case R.id.action_five_star:
				// The store app is tried first through the market scheme. If no activity can
				// handle it, the same package is opened as a web page instead.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY	| Intent.FLAG_ACTIVITY_MULTIPLE_TASK	| Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
				try 
				{
					startActivity(goToMarket);
				} 
				catch (ActivityNotFoundException e) 
				{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
							+ getPackageName())));
				}
			break;
       case R.id.action_notification:
    	   new NotificationDialog(this).show();
      break;
 
	        case R.id.action_more_app:
				// Searches the store for apps by the publisher named in app_developer_name.
				String query = getString(R.string.app_developer_name);
				Uri uri2 = Uri.parse("market://search?q=pub:" + query);
				Intent developerIntent = new Intent(Intent.ACTION_VIEW, uri2);
				startActivity(developerIntent);
			break; 
			
	        case R.id.action_textSize:
                // A new dialog is created for each request and shares the activity's single
                // FontSizeSetting.
                textSizeDialog   = new TextSizeDialog(this);
                textSizeDialog.fontSize = textSize;
                textSizeDialog.show();
	      break;
        }
        // Every handled case also falls through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }


	public final void showBanner(int windowVisibility) 
	{
		// The banner's visibility is delegated to the interstitial manager. It takes a View
		// visibility constant such as View.GONE.
		interstitialAdManager.setBannerVisibility(windowVisibility);
	}  
	
	/**
	 * Loads the drawer tree off the UI thread behind a spinner that cannot be cancelled, then
	 * fills the drawer on the UI thread.
	 */
	final class LoadDrawerTask extends AsyncTask
	{  
		MainActivity activity;	
		ProgressDialog progressDialog;
		ArrayList<EntryData> layers;	
		
		public LoadDrawerTask(MainActivity activity) 
		{
			// This runs on the calling UI thread, so drawerItems is already an empty new list
			// before doInBackground starts adding to it.
			drawerItems = new ArrayList<EntryData>();
			this.activity = activity;	
			this.layers = new ArrayList<EntryData>();
		}
		
		@Override
		protected final void onPreExecute() 
		{ 
			super.onPreExecute();
			progressDialog = new ProgressDialog(activity);
			progressDialog.setCancelable(false); 
			progressDialog.setMessage("Loading.....wait");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setProgress(0);
			progressDialog.show();
		}
		@Override
		protected final Object doInBackground(Object... arg0)
		{
			return loadGroups();
		}
	
		private String loadGroups()
		{				
			GroupConfig groupConfig = PageLoader.loadGroupConfig("group.xml", MainActivity.this);		
			int firstRun = databaseHelper.getRunStatus("app_first_run");
			// With no group config the drawer stays empty, and onPostExecute then leaves
			// currentItem as it was.
			if(groupConfig != null && groupConfig.entries != null)
			{			
				for (int i = 0; i < groupConfig.entries.size(); i++)
				{ 
					EntryData groupData = groupConfig.entries.get(i);
					groupData.index = i;
					String rootPathSeed = "layer" + (i + 1);
					SubGroupConfig subGroupConfig = PageLoader.loadSubGroupConfig(rootPathSeed + "/sub_group.xml", MainActivity.this);				
					if(subGroupConfig != null)
					{ 
						for (int j = 0; j < subGroupConfig.subGroups.size(); j++) 
						{
							// Subgroup ids encode both indices: group i=1 and subgroup j=2 give
							// 2*1000+2 = 2002.
							int subGroupId = (i + 1) * 1000 + j;
							subGroupConfig.subGroups.get(j).id = subGroupId;
							subGroupConfig.subGroups.get(j).index = j;
							RootConfig rootConfig = PageLoader.loadRootConfig(rootPathSeed + "/layer" + (j + 1) + "/root.xml", MainActivity.this);
							if(rootConfig != null)
							{
								for (int k = 0; k < rootConfig.pages.size(); k++)
								{
									Page page = rootConfig.pages.get(k);
									// Page ids extend the subgroup id: page k=0 of subgroup 2002
									// gets 2002*100+1 = 200201, and its story path is
									// "layer2/layer3/story1.xml".
									page.id = subGroupId * 100 + (k + 1);
									String rootPath = rootPathSeed + "/layer" + (j + 1) + "/story" + (k + 1) + ".xml";
									rootConfig.pages.get(k).storyPath = rootPath;
								}
								subGroupConfig.subGroups.get(j).pages = rootConfig.pages;
							}
							
							if(firstRun == 0)
							{
								// save search entry
								SearchEntry entry = new SearchEntry();
								entry.drawerId = i;
								entry.entryId = j;
								entry.pageSectionId = 99999;
								entry.hint = subGroupConfig.subGroups.get(j).title;
								entry.imageUrl = subGroupConfig.subGroups.get(j).description;
								databaseHelper.saveSearchEntry(entry, searchManager == null ? null : searchManager.searchView);
		
								
								// save like and dislike
								int likeCount = CommonUtils.randomId();
								int dislikeCount = CommonUtils.randomId();
								databaseHelper.saveLikeLove(subGroupId, likeCount, dislikeCount);
								
								
								// save gallery
								String location = subGroupConfig.subGroups.get(j).description;
								// A gallery item is saved only when the subgroup's description is
								// non-empty.
								if(location != null && location.length() > 0)
								{
									String cover = subGroupConfig.subGroups.get(j).title;
									String description = location;
									int index = subGroupId;
									databaseHelper.saveGalleryItem(cover, description, index, null);
								} 
							}
						}
						groupConfig.entries.get(i).entries = subGroupConfig.subGroups;
						layers.add(groupData);
					}
				}
				
			
				if(firstRun == 0)
				{
					// The flag is set after all groups are processed, so the seeding above happens
					// only on the first successful load.
					databaseHelper.setRunStatusInt("app_first_run", 1);
					LogUtils.log(this, "runstatus updated");
				}
				// Only one order applies, and reverseOrder wins if both flags are set. With five
				// layers, reverse gives 4,3,2,1,0.
				if(AppConfig.reverseOrder)
				{
					int reverseCounter = layers.size() - 1;
					for (int i = layers.size() - 1; i >= 0; i--)
					{
						drawerItems.add(layers.get(reverseCounter));
						reverseCounter--;
					}				
				}
				else if(AppConfig.centerOrder)
				{
					// first half in reverse order, then second half in reverse order
					int middleCounter = layers.size()/2 - 1;
					int totalCounter = layers.size();
					int reverseCounter = layers.size() - 1;
					
					for (int i = middleCounter; i >=0; i--)
					{
						drawerItems.add(layers.get(middleCounter));
						middleCounter--;
					}
					for (int i = totalCounter - 1; i > totalCounter/2 - 1; i--)
					{
						drawerItems.add(layers.get(reverseCounter));
						reverseCounter--;
					}
				} 
				else
				{
					for (int i = 0; i < layers.size(); i++)
					{
						drawerItems.add(layers.get(i));
					}						
				}
			}
			// onPostExecute only passes this text on, so its content does
			// not affect the drawer.
			return "asset password protection completed!! Do not run project again!!!";
		}
	
		@Override
		protected final void onProgressUpdate(Object... progress) 
		{
			super.onProgressUpdate(progress);
		}  
		
		@Override
		protected final void onPostExecute(Object result) 
		{
			super.onPostExecute(result); 
			LogUtils.log(this, "drawer size: " + drawerItems.size());
			drawerAdapter.entries = drawerItems;
			drawerAdapter.notifyDataSetChanged();
			recyclerView.setAdapter(drawerAdapter); 
			layoutManager = new LinearLayoutManager(activity);
			recyclerView.setLayoutManager(layoutManager); 
			drawerLayout.addDrawerListener(drawerItemListener);  
			if (drawerItems.size() > 0) 
			{
				currentItem = drawerItems.get(0);
				currentItem.selected = true;
			}
			// The drawer is opened so a group can be picked, while showFragment below already
			// shows the first group underneath.
			drawerLayout.openDrawer(Gravity.LEFT);
			progressDialog.dismiss();
			showFragment(null);	
		}
	}
	
	/**
	 * Debug-only task that encrypts the asset folder under the stored SD card path, then shows its
	 * fixed message when finished.
	 */
	final class PasswordProtectTask extends AsyncTask
	{ 
		ProgressDialog progressDialog;
		MainActivity activity;	
		
		public PasswordProtectTask(MainActivity activity) 
		{
			this.activity = activity;	
		}
		
		@Override
		protected final void onPreExecute() 
		{ 
			super.onPreExecute();
			progressDialog = new ProgressDialog(activity);
			progressDialog.setCancelable(false); 
			progressDialog.setMessage("Password protection running.....wait");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setProgress(0);
			progressDialog.show();
		}
		@Override
		protected final Object doInBackground(Object... arg0)
		{ 	
			LogUtils.log(this, "Path: " + (PreferenceStore.getInstance(MainActivity.this).getSdCardPath() + "/" + getResources().getString(R.string.asset_folder_name_in_sd_card)));
			// The folder is the stored SD card path joined by "/" to the
			// asset_folder_name_in_sd_card resource.
			encryptStoryFiles(PreferenceStore.getInstance(MainActivity.this).getSdCardPath() + "/" + getResources().getString(R.string.asset_folder_name_in_sd_card), activity);
			return "asset password protection completed!! Do not run project again!!!";
		}   
		
		@Override 
		protected final void onProgressUpdate(Object... progress) 
		{
			super.onProgressUpdate(progress);
		}  
		
		@Override
		protected final void onPostExecute(Object result) 
		{  
			String returnStr = (String)result;
			super.onPostExecute(returnStr); 
			progressDialog.dismiss();
			FileUtils.showMessage(MainActivity.this, returnStr);
		}
	}

	private void showExitDialog()
	{
     	// The dialog cannot be dismissed by touching outside it. "Yes" finishes the activity and
     	// "No" just cancels the dialog.
     	AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompact_Dialog_Alert);    	 
     	// Setting Dialog Title
     	builder.setTitle("Confirm Exit");
 
     	// Setting Dialog Message
     	builder.setMessage("Do you really want to exit").setCancelable(false)     	 
		     	.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
		     	{
		     		@Override
		     		public final void onClick(final DialogInterface dialog,final int id) 
		         	{ 
		     			finish();
		         	} 
		     	}).setNegativeButton("No",new DialogInterface.OnClickListener() 
		     	{
		     		@Override
		     		public final void onClick(final DialogInterface dialog, final int id) 
		         	{
		     			dialog.cancel();
		         	}
		     	 
		     	});
     	AlertDialog alert = builder.create();
     	alert.show();
    }
	
	private void handleBackPress()
	{
		FragmentManager mgr = getSupportFragmentManager();
		if(mgr.getBackStackEntryCount() > 0)
		{
			Log.i("MainActivity", "popping backstack");
			mgr.popBackStack();
		}
		else
		{ 
			if(AppConfig.adsEnabled && databaseHelper.getRunStatus("is_ad_enabled") == 1)
			{
				if(new AdDatabase(this).countGpAds() > 0)
				{
					if(AppConfig.quitAdEnabled)		
					{ 
						showQuitAd();	
					} 
					new RateAppDialog(this).show();
				}
				else
				{
		    		if(drawerLayout.isDrawerOpen(Gravity.LEFT))
		    		{
		    			drawerLayout.closeDrawers();
		    		}
		    		else
		    		{
		    			if(AppConfig.quitAdEnabled)		
						{ 
		    				showQuitAd();	
						}
		    			showExitDialog();
		    		}					
				}
			}
			else
			{
	    		if(drawerLayout.isDrawerOpen(Gravity.LEFT))
	    		{
	    			drawerLayout.closeDrawers();
	    		}
	    		else
	    		{
	    			if(AppConfig.quitAdEnabled)		
					{ 
	    				showQuitAd();	
					}
	    			showExitDialog();
				} 
			}
		} 
	}

	@Override
	public final void onInterstitialRequested()
	{
		// Shows an interstitial that has already loaded. Otherwise it starts loading one unless
		// quitAdBlocked is set.
		if(interstitialAdManager.quitAdLoaded)
		{
			interstitialAdManager.showInterstitial(); 
		}
		else
		{
			if(!AppConfig.quitAdBlocked)
			{
				interstitialAdManager.loadInterstitial();
			}
		}		
	}

	private void showQuitAd()
	{
        // Only starts loading, and only when online with nothing loaded yet. The ad is shown later
        // by onPause or onInterstitialRequested.
        if(NetworkUtils.isOnline(this) && !interstitialAdManager.quitAdLoaded)
        {	
			LogUtils.log(this, "loadAppQuit");
        	interstitialAdManager.loadInterstitial(); 	
        } 		
	}
}
