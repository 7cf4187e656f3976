package com.brarenix.simpledice.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

import com.brarenix.simpledice.adapter.ImageAdapter;

public class CustomDiceGridLayout extends GridLayout {

	private ImageAdapter adapter;

	public CustomDiceGridLayout(Context context) {
		super(context);
	}

	public CustomDiceGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomDiceGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setAdapter(ImageAdapter adapter, int nbChild) {
		this.adapter = adapter;
		updateChield(nbChild);
	}

	/**
	 * Adds or removes one child per recursive call until the count equals nbChild. New child i
	 * comes from adapter.getView at position i, and removal always drops the last child.
	 */
	private void updateChield(int nbChild) {
		if (getChildCount() == nbChild) {
			invalidate();
		} else if (getChildCount() < nbChild) {
			addView(adapter.getView(getChildCount(), null, this));
			updateChield(nbChild);
		} else if (getChildCount() > nbChild) {
			removeViewAt(getChildCount() - 1);
			updateChield(nbChild);
		}
	}
}
