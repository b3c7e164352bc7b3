/*
 * Shows one entry's pages one at a time as a list of sections in a RecyclerView. setPages must run
 * before the view is created, because it sets both pages (possibly reordered) and pageCount.
 * loadPage cancels any running load and starts a PageLoadTask, which calls PageLoader.load on a
 * worker thread and stores the result in the shared pageSections field. Its callback then, on the
 * UI thread, moves those sections into PageAdapter, scrolls to sectionIndex and fills the page
 * spinner. Loads are started by the previous and next buttons, the spinner, the first visibility
 * hint, onResume, the is_first_item argument, and EntryPagerFragment's text-size change.
 */
package com.e;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.a.PageAdapter;
import com.appbazaar.kijinis.R;
import com.base.activity.MainActivity;
import com.base.common.AppConfig;
import com.base.common.PreferenceStore;
import com.base.utility.ActivityUtils;
import com.base.utility.BaseFragment;
import com.base.utility.CustomSpinnerV2;
import com.base.utility.ListDecoration;
import com.base.utility.LogUtils;
import com.base.utility.NetworkUtils;
import com.materialsearchview.c.ResumeCounter;
import com.zenmevo.retrofit.database.AdDatabase;
import com.f.PageResult;
import com.f.PageSection;
import com.model.Page;
import com.model.PageLoader;

import java.util.ArrayList;

public final class PageFragment extends BaseFragment
{
	private ArrayList<Page> pages;
	/**
	 * Passed to PageLoader.load as its last argument.
	 */
	public int pageId;
	RecyclerView recyclerView;
	ArrayList<PageSection> pageSections;
	PageAdapter pageAdapter;
	public String pathPrefix;
	ProgressBar progressBar;
	/**
	 * An index into the loaded sections to scroll to; -1 turns the scroll off.
	 */
	public int sectionIndex = 0;
	public String sectionTitle;
	private View rootView;
	/**
	 * Zero-based index into pages; the spinner shows it plus one.
	 */
	public int currentPage = 0;
	int pageCount;
	CustomSpinnerV2 pageSpinner;
	RelativeLayout prevButton;
	RelativeLayout nextButton;
	public int entryIdValue;
	/**
	 * Ensures the visibility hint triggers a load at most once; nothing in this class resets it.
	 */
	boolean loaded;
	PageLoadTask loadTask;
	AdDatabase db;
	public static boolean initialized;

	/**
	 * The reordered list always keeps the input's size, so pageCount matches it. With 4 pages,
	 * half = 1, which gives 1,0 and then 3,2. Without split order, the caller's list object is
	 * kept as is.
	 */
	public void setPages(final ArrayList<Page> pages)
	{
		pageCount = pages.size();
		LogUtils.log(this, "numberOfPage: " + pageCount);
		if (AppConfig.splitReversePageOrder)
		{
			this.pages = new ArrayList<>();
			// the first half is added in reverse, then the second half in reverse
			final int half = pages.size() / 2 - 1;
			int i = half;
			for (int j = half; j >= 0; j--)
			{
				Page page = pages.get(i);
				this.pages.add(page);
				i--;
			}
			int last = pages.size() - 1;
			for (int x = pages.size() - 1; x > half; x--)
			{
				Page page = pages.get(last);
				this.pages.add(page);
				last--;
			}
			return;
		}
		this.pages = pages;
	}

	@Override
	public void setUserVisibleHint(final boolean isVisibleToUser)
	{
		LogUtils.log(this, "isVisibleToUser" + String.valueOf(isVisibleToUser));
		// progressBar is non-null only after onCreateView, so a hint that arrives before the view
		// exists is ignored.
		if ((isVisibleToUser) && (progressBar != null) && (!loaded))
		{
			loaded = true;
			cancelLoad();
			loadPage(currentPage);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		LogUtils.log(this, "current page: " + currentPage);
		LogUtils.log(this, "Page Fragmetn Created: total page size: " + pageCount);
		db = new AdDatabase(getActivity());
		initialized = true;
		rootView = inflater.inflate(R.layout.fragment_page, null);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		// EntryListFragment.onResume later checks a stored flag and clears it with
		// setPageOpened(false).
		PreferenceStore.getInstance(getActivity()).setPageOpened(true);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
		pageAdapter = new PageAdapter((MainActivity) getActivity(), db, pathPrefix);
		recyclerView.setAdapter(pageAdapter);
		recyclerView.addItemDecoration(new ListDecoration(getActivity()));
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		LinearLayout pageController = (LinearLayout) rootView.findViewById(R.id.llPageController);
		// The buttons and spinner are looked up only when there are several pages; otherwise they
		// stay null, and onPageReady touches the spinner only under the same condition.
		if (pageCount > 1)
		{
			pageSpinner = (CustomSpinnerV2) rootView.findViewById(R.id.spinner);
			pageSpinner.setPadding(50, 0, 50, 0);
			prevButton = (RelativeLayout) rootView.findViewById(R.id.btnPrev);
			nextButton = (RelativeLayout) rootView.findViewById(R.id.btnNext);
			prevButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					cancelLoad();
					// Wraps backwards: with 3 pages, going back from 0 gives -1, then 2, and the
					// label reads "3/3".
					currentPage--;
					if (currentPage < 0)
						currentPage = (pageCount - 1);
					if (currentPage >= 0)
						loadPage(currentPage);
					pageSpinner.setText(currentPage + 1 + "/" + pageCount);
				}
			});
			nextButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					cancelLoad();
					// Wraps forwards: with 3 pages, going on from 2 gives 3, then 0, and the label
					// reads "1/3".
					currentPage++;
					if (currentPage > (pageCount - 1))
						currentPage = 0;
					if (currentPage <= (pageCount - 1))
						loadPage(currentPage);
					pageSpinner.setText(currentPage + 1 + "/" + pageCount);
				}
			});
		} else
		{
			pageController.setVisibility(View.GONE);
		}
		// The first pager item loads here because its visibility hint may have arrived before
		// progressBar existed. getArguments must be non-null.
		if (getArguments().getBoolean("is_first_item"))
		{
			cancelLoad();
			loadPage(currentPage);
		}
		return rootView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		ActivityUtils.refresh(getActivity());
		// Reloads the current page on every resume, since onPause cancels any load in flight.
		if (pageCount > 0)
		{
			cancelLoad();
			loadPage(currentPage);
		}
		if (NetworkUtils.isOnline(getActivity()))
			ResumeCounter.countResume(getActivity());
		MainActivity mainActivity = (MainActivity) getActivity();
		// An ad is shown on resume only when online, not already showing, and enabled in
		// AppConfig.
		if ((NetworkUtils.isOnline(mainActivity)) && (!mainActivity.adController.isShowing) && (AppConfig.showAdOnPageResume))
		{
			mainActivity.adController.show();
		}
	}

	/**
	 * index must lie within pages, or pages.get throws. The page's id is passed as pageIdPacked.
	 * The empty-string parameter to execute is ignored by doInBackground.
	 */
	public void loadPage(final int index)
	{
		cancelLoad();
		loadTask = new PageLoadTask(new PageCallback()
		{
			@Override
			public void onPageReady()
			{
				// onPostExecute already runs on the main thread, so runOnUiThread executes this
				// immediately.
				getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// A missing or empty result clears the previous page's sections and skips the
						// spinner setup.
						if ((PageFragment.this.pageSections == null) || (PageFragment.this.pageSections.size() <= 0))
						{
							PageFragment.this.pageAdapter.sections = new ArrayList<>();
							PageFragment.this.pageAdapter.notifyDataSetChanged();
							return;
						}
						PageFragment.this.pageAdapter.sections = PageFragment.this.pageSections;
						PageFragment.this.pageAdapter.notifyDataSetChanged();
						// Only -1 skips the scroll; any other value is used as an adapter
						// position.
						if (PageFragment.this.sectionIndex != -1)
						{
							LogUtils.log(this, "scrollToSection: " + PageFragment.this.sectionIndex);
							PageFragment.this.recyclerView.getLayoutManager().scrollToPosition(PageFragment.this.sectionIndex);
						}
						if (PageFragment.this.pageCount > 1)
						{
							// Builds labels from the count: with 3 pages, "Page 1", "Page 2" and
							// "Page 3", because i is incremented inside add.
							ArrayList<String> pageNumbers = new ArrayList<>();
							for (int i = 0; i < PageFragment.this.pageCount; )
								pageNumbers.add("Page " + ++i);
							PageFragment.this.pageSpinner.setItems(pageNumbers);
							PageFragment.this.pageSpinner.setText(PageFragment.this.currentPage + 1 + "/" + PageFragment.this.pageCount);
							// The listener is replaced on every load; position is zero-based,
							// matching currentPage.
							PageFragment.this.pageSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener()
							{
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id)
								{
									PageFragment.this.pageSpinner.setText(position + 1 + "/" + PageFragment.this.pageCount);
									PageFragment.this.currentPage = position;
									PageFragment.this.cancelLoad();
									PageFragment.this.loadPage(position);
								}
							});
						}
					}
				});
			}
		},
				pages.get(index).storyPath.toString(), index, pages.get(index).id);
		loadTask.execute(new String[]{""});
	}

	@Override
	public void onPause()
	{
		cancelLoad();
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		cancelLoad();
		super.onDestroy();
	}

	/**
	 * cancel(true) may interrupt the worker thread, and a cancelled AsyncTask gets onCancelled
	 * instead of onPostExecute.
	 */
	private void cancelLoad()
	{
		if (loadTask != null)
			loadTask.cancel(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
	}

	final class PageLoadTask extends AsyncTask
	{
		String path;
		int pageIndex;
		int pageIdPacked;
		PageCallback callback;

		@Override
		protected void onPostExecute(final Object result)
		{
			super.onPostExecute(result);
			System.gc();
			// The progress bar is hidden whether or not the callback ran.
			if (!isCancelled())
			{
				LogUtils.log(this, "onPostExecute");
				callback.onPageReady();
			} else
			{
				LogUtils.log(this, "isCancelled true");
			}
			progressBar.setVisibility(View.GONE);
		}

		@Override
		protected void onProgressUpdate(Object[] value)
		{
			super.onProgressUpdate(value);
		}

		public PageLoadTask(PageCallback callback, String address, int position, int pageIdPacked)
		{
			this.callback = callback;
			path = address;
			pageIndex = position;
			this.pageIdPacked = pageIdPacked;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(final Object[] params)
		{
			LogUtils.log(this, "pagePath: " + path);
			// Runs on the worker thread, passing the page path, its index and id, plus this
			// fragment's entryIdValue and pageId.
			PageResult result = PageLoader.load(path, (MainActivity) getActivity(), pageIndex, pageIdPacked, entryIdValue, pageId);
			// Sections are written from the worker thread only if the task was not cancelled. A
			// failed load leaves none.
			if (!isCancelled())
			{
				pageSections = result != null ? result.sections : null;
			} else
			{
				LogUtils.log(this, "canceled");
			}
			return null;
		}
	}

	/**
	 * Invoked from onPostExecute only when the load was not cancelled.
	 */
	public interface PageCallback
	{
		void onPageReady();
	}
}
