/*
 * Backs a RecyclerView of category cells with a CategoryListModel subclass that removes Favorites,
 * History and Notes after every load. Progress reports, refreshes and download-state checks go to
 * the model first, then redraw every cell through notifyDataSetChanged. Each bound cell takes its
 * look from model.bindRow and gets a click listener that may refuse the tap or clear stored state,
 * and finally posts the Category to catClickHandler. Alerts take a separate path: updateAlerts
 * fills a FrameLayout found in the activity, not an adapter cell.
 */
package com.quanetix.android.model;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanetix.android.R;
import com.quanetix.android.UBActivity;
import com.quanetix.android.category.Category;
import com.quanetix.android.category.ContentCategory;
import com.quanetix.android.category.FavoritesCategory;
import com.quanetix.android.category.ForuCategory;
import com.quanetix.android.category.HistoryCategory;
import com.quanetix.android.category.NotesCategory;
import com.quanetix.android.medline.ForuProfile;
import com.quanetix.android.utility.BadgePropsLoader;

/**
 * The tablet category strip on main_rv. A tap does what CatsView does for the phone list (wait
 * while downloading, clear a NEW/UPDATED badge or the foru flag), then messages the click handler.
 */
public class CatsHorizontalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private final UBActivity activity;
	private final Handler catClickHandler;
	private final Handler catDoneDownloadingHandler;
	private final CategoryListModel model;

	public CatsHorizontalAdapter(UBActivity activity, Handler catClickHandler, Handler catDoneDownloadingHandler) {
		this.activity = activity;
		this.catClickHandler = catClickHandler;
		this.catDoneDownloadingHandler = catDoneDownloadingHandler;
		this.model = new CategoryListModel(activity) {
			/** Leaves out Favorites, History and Notes: the saved-items panel beside the strip serves them. */
			@Override
			protected void load() {
				super.load();
				// Walks from the end so that removing index i does not shift the indexes still to
				// be checked.
				for (int i = cats.size() - 1; i >= 0; i--) {
					Category c = cats.get(i);
					if (c instanceof FavoritesCategory || c instanceof HistoryCategory || c instanceof NotesCategory) {
						cats.remove(i);
					}
				}
			}
		};
	}

	/** At 100% the done handler is messaged. */
	public void setUpdateProgress(int catCode, int percentage) {
		model.setUpdateProgress(catCode, percentage);
		notifyDataSetChanged();
		// Every report of 100 or more sends a message, so a repeated 100% report messages the
		// handler again; a null handler is skipped.
		if (percentage >= 100 && catDoneDownloadingHandler != null) {
			catDoneDownloadingHandler.sendEmptyMessage(0);
		}
	}

	/** Fills alert_list_fl with the alerts (MainActivity.refreshTabletMessagesView shows or hides it). */
	public void updateAlerts(UBActivity activity, FragmentManager fm, boolean refresh, boolean forceRefresh) {
		FrameLayout fl = activity.findViewById(R.id.alert_list_fl);
		// Rebuilds only when asked or when the layout has no children yet, so the first call fills
		// an empty layout.
		if (fl != null && (refresh || forceRefresh || fl.getChildCount() == 0)) {
			CategoryListModel.showAlerts(activity, fl);
		}
	}

	public void refresh() {
		model.refresh();
		notifyDataSetChanged();
	}

	/**
	 * True when a category with content needs downloading.
	 */
	public boolean initCatDownloadStates(UBActivity activity) {
		boolean need = model.initCatDownloadStates();
		notifyDataSetChanged();
		return need;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_row_ll, parent, false);
		// Replaces the inflated row's width so each cell sizes to its own content.
		row.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
		// An anonymous subclass is needed because RecyclerView.ViewHolder is abstract; the row is
		// reached later through itemView.
		return new RecyclerView.ViewHolder(row) {
		};
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// The listener set below captures this cat, so a recycled holder gets a new listener for
		// its new category on each bind.
		Category cat = model.cats.get(position);
		model.bindRow(holder.itemView, cat);
		holder.itemView.setOnClickListener(v -> {
			// Only content categories can be blocked: getCatIsClickable is asked by catCode, and a
			// false answer ends the tap with a toast, before any badge change or message.
			if (cat instanceof ContentCategory && !model.getCatIsClickable(cat.getCatCode())) {
				Toast.makeText(activity, R.string.wait_for_download, Toast.LENGTH_SHORT).show();
				return;
			}
			// Only the feed type of foru category clears the profile's timeline-updated flag.
			if (cat instanceof ForuCategory && ((ForuCategory) cat).getForuType() == ForuCategory.ForuCatType.foru_feed) {
				ForuProfile.getInstance(activity).setTimelineUpdated(false);
			}
			BadgePropsLoader bpl = BadgePropsLoader.getProperties(activity);
			// Badge keys are the category code as a string; the cell at its current adapter
			// position is redrawn so the removed badge disappears.
			if (bpl.getBadgeStatus("" + cat.getCatCode()) != null) {
				bpl.removeProperty("" + cat.getCatCode(), activity);
				notifyItemChanged(holder.getAdapterPosition());
			}
			// The receiver of catClickHandler gets the tapped Category as msg.obj.
			Message msg = catClickHandler.obtainMessage();
			msg.obj = cat;
			catClickHandler.sendMessage(msg);
		});
	}

	@Override
	public int getItemCount() {
		return model.getNumCats();
	}
}
