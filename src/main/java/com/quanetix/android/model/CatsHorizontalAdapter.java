package com.quanetix.android.model;

import android.os.Handler;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanetix.android.UBActivity;

/**
 * The tablet category strip on main_rv.
 */
public class CatsHorizontalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private final UBActivity activity;
	private final Handler catClickHandler;
	private final Handler catDoneDownloadingHandler;

	public CatsHorizontalAdapter(UBActivity activity, Handler catClickHandler, Handler catDoneDownloadingHandler) {
		this.activity = activity;
		this.catClickHandler = catClickHandler;
		this.catDoneDownloadingHandler = catDoneDownloadingHandler;
	}

	public void setUpdateProgress(int catCode, int percentage) {
		throw new UnsupportedOperationException("not yet: DESIGN.md B");
	}

	public void updateAlerts(UBActivity activity, FragmentManager fm, boolean refresh, boolean forceRefresh) {
		throw new UnsupportedOperationException("not yet: DESIGN.md E");
	}

	public void refresh() {
		throw new UnsupportedOperationException("not yet: DESIGN.md B");
	}

	/**
	 * True when a content category needs downloading.
	 */
	public boolean initCatDownloadStates(UBActivity activity) {
		throw new UnsupportedOperationException("not yet: DESIGN.md B");
	}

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
