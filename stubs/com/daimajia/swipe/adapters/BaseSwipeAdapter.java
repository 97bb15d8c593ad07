/*
 * Stand-in for the AndroidSwipeLayout library's BaseSwipeAdapter, which no registry serves. A
 * row is built once with generateView and bound with fillValues each time it is shown. A
 * recycled row comes back closed.
 */
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseSwipeAdapter extends BaseAdapter {

	private final Set<SwipeLayout> rows = new HashSet<SwipeLayout>();

	/** The id of the SwipeLayout inside the row at position. */
	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = generateView(position, parent);
			View swipe = v.findViewById(getSwipeLayoutResourceId(position));
			if (swipe instanceof SwipeLayout) {
				rows.add((SwipeLayout) swipe);
			}
		} else {
			View swipe = v.findViewById(getSwipeLayoutResourceId(position));
			if (swipe instanceof SwipeLayout) {
				((SwipeLayout) swipe).close();
			}
		}
		fillValues(position, v);
		return v;
	}

	/** Closes every row built so far but the given one (null: all of them). */
	public void closeAllExcept(SwipeLayout except) {
		for (SwipeLayout row : rows) {
			if (row != except) {
				row.close();
			}
		}
	}
}
