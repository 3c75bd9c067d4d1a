package com.drateto.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * ListView of a SectionedBaseAdapter; clicks are reported as (section, position in section) or
 * as a click on a section header.
 */
public class PinnedHeaderListView extends ListView {

	public interface OnItemClickListener {
		void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

		void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
	}

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
				// The adapter must be a SectionedBaseAdapter, or this cast throws
				// ClassCastException.
				SectionedBaseAdapter adapter = (SectionedBaseAdapter) parent.getAdapter();
				int section = adapter.getSectionForPosition(rawPosition);
				// rawPosition is passed unchanged, so any header rows count toward it.
				int position = adapter.getPositionInSectionForPosition(rawPosition);
				// -1 marks a section header row, which is reported through onSectionClick with no
				// position.
				if (position == -1) {
					listener.onSectionClick(parent, view, section, id);
				} else {
					listener.onItemClick(parent, view, section, position, id);
				}
			}
		});
	}
}
