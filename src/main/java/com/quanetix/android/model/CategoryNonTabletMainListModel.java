package com.quanetix.android.model;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanetix.android.UBActivity;

/**
 * The phone category list behind cats_rv and cats_reorderable_rv.
 */
public class CategoryNonTabletMainListModel {
	private final UBActivity activity;

	public CategoryNonTabletMainListModel(UBActivity activity) {
		this.activity = activity;
	}

	public int getNumCats() {
		throw new UnsupportedOperationException("not yet: DESIGN.md B");
	}

	public void initRVAdapter(RecyclerView rv, Handler catClickHandler) {
		throw new UnsupportedOperationException("not yet: DESIGN.md B");
	}

	public void initReorderableRVAdapter(RecyclerView rv) {
		throw new UnsupportedOperationException("not yet: DESIGN.md B");
	}

	public boolean getCatIsClickable(int catCode) {
		throw new UnsupportedOperationException("not yet: DESIGN.md B");
	}

	public View getCurrentClickedView() {
		throw new UnsupportedOperationException("not yet: DESIGN.md B");
	}

	public void setUpdateProgress(int catCode, int percentage) {
		throw new UnsupportedOperationException("not yet: DESIGN.md B");
	}

	public void updateAlerts(UBActivity activity, View alertsView, FragmentManager fm, Handler changeActionbarLogoHandler,
			boolean refresh, boolean hasSingleCat, boolean forceRefresh) {
		throw new UnsupportedOperationException("not yet: DESIGN.md E");
	}

	public void refresh() {
		throw new UnsupportedOperationException("not yet: DESIGN.md B");
	}

	/**
	 * True when a content category needs downloading.
	 */
	public boolean initCatDownloadStates() {
		throw new UnsupportedOperationException("not yet: DESIGN.md B");
	}

	public void notifyDataSetChanged() {
		throw new UnsupportedOperationException("not yet: DESIGN.md B");
	}

	public void prepareForReordering() {
		throw new UnsupportedOperationException("not yet: DESIGN.md B");
	}

	public void saveOrder(Activity activity) {
		throw new UnsupportedOperationException("not yet: DESIGN.md B");
	}

	public void revertOrder() {
		throw new UnsupportedOperationException("not yet: DESIGN.md B");
	}

	public void resetOrder(Activity activity) {
		throw new UnsupportedOperationException("not yet: DESIGN.md B");
	}

	public static class CatsListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			throw new UnsupportedOperationException("not yet: DESIGN.md B");
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			throw new UnsupportedOperationException("not yet: DESIGN.md B");
		}

		@Override
		public int getItemCount() {
			throw new UnsupportedOperationException("not yet: DESIGN.md B");
		}
	}
}
