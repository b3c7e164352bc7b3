/*
 * A tappable text view that opens a modal popup list anchored to itself. Picking a row closes the
 * popup and passes the click on to the listener set by setOnItemClickListener, if there is one.
 * The view does not change its own text on a pick, so the caller has to set it.
 */
package com.base.utility;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.ListPopupWindow;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * A text view that pops up a list of its items when tapped and reports the chosen one.
 */
public class CustomSpinnerV2 extends AppCompatTextView implements View.OnClickListener
{
	private final ListPopupWindow popup;
	private AdapterView.OnItemClickListener itemClickListener;

	public CustomSpinnerV2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		popup = new ListPopupWindow(context);
		popup.setAnchorView(this);
		popup.setModal(true);
		popup.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				popup.dismiss();
				if (itemClickListener != null)
				{
					itemClickListener.onItemClick(parent, view, position, id);
				}
			}
		});
		// The view is its own click listener; a later setOnClickListener call would replace it and
		// stop the popup from opening.
		setOnClickListener(this);
	}

	public void setItems(List<String> items)
	{
		popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
	{
		itemClickListener = listener;
	}

	@Override
	public void onClick(View v)
	{
		popup.show();
	}
}
