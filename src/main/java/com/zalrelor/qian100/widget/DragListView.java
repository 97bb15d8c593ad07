package com.zalrelor.qian100.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 可拖动排序的ListView
 * <p>
 * A long press on an enabled row (not a group title) picks it up; it follows the finger as a
 * faded row, and on release the item moves to the row under the finger. The adapter must be an
 * ArrayAdapter, whose remove and insert do the move.
 */
public class DragListView extends ListView {

	private int dragPosition = INVALID_POSITION;
	private View dragView;
	private float downY;

	public DragListView(Context context) {
		this(context, null);
	}

	public DragListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public DragListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (!(getAdapter() instanceof ArrayAdapter) || !getAdapter().isEnabled(position)) {
					return false;
				}
				dragPosition = position;
				dragView = view;
				dragView.setAlpha(0.5f);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		}
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragView.setTranslationY(ev.getY() - downY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int target = pointToPosition((int) ev.getX(), (int) ev.getY());
			dragView.setTranslationY(0);
			dragView.setAlpha(1f);
			if (ev.getAction() == MotionEvent.ACTION_UP && target != INVALID_POSITION
					&& target != dragPosition) {
				moveItem(dragPosition, target);
			}
			dragPosition = INVALID_POSITION;
			dragView = null;
			break;
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	private void moveItem(int from, int to) {
		ArrayAdapter<Object> adapter = (ArrayAdapter<Object>) getAdapter();
		Object item = adapter.getItem(from);
		adapter.remove(item);
		adapter.insert(item, to);
	}
}
