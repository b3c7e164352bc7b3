package com.materialsearchview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.Toast;

/**
 * The mic button: asks the speech recognizer for the query; the activity receives request 42.
 */
public final class SearchManager$5 implements View.OnClickListener
{
	public static final int REQUEST_VOICE = 42;
	private final SearchManager manager;
	private final Context context;

	public SearchManager$5(SearchManager manager, Context context)
	{
		this.manager = manager;
		this.context = context;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak to search");
		try
		{
			manager.activity.startActivityForResult(intent, REQUEST_VOICE);
		}
		catch (ActivityNotFoundException e)
		{
			Toast.makeText(context, "Voice search is not available", Toast.LENGTH_SHORT).show();
		}
	}
}
