/*
 * Extends the shared category model for phones. load puts the categories in the saved order. A
 * second list, reorderCats, holds the drag-and-drop order until saveOrder stores it in props and
 * copies it into cats, or until revertOrder or resetOrder rebuilds it. Each list has its own
 * RecyclerView adapter, and only the main one sends row taps to a Handler.
 */
package com.quanetix.android.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.quanetix.android.R;
import com.quanetix.android.UBActivity;
import com.quanetix.android.category.Category;
import com.quanetix.android.utility.PropsLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The phone category list behind cats_rv and cats_reorderable_rv, in the saved order (property
 * cat_order: the codes joined with ',') when there is one.
 */
public class CategoryNonTabletMainListModel extends CategoryListModel {
	/** The list being reordered, copied from cats by prepareForReordering. */
	private final List<Category> reorderCats = new ArrayList<>();
	/**
	 * Set by a row tap just before the message is sent, so the handler can read it through
	 * getCurrentClickedView.
	 */
	private View currentClickedView = null;
	/**
	 * Created on the first updateAlerts call and reused afterwards.
	 */
	private LinearLayout alertsLL = null;

	public CategoryNonTabletMainListModel(UBActivity activity) {
		super(activity);
	}

	@Override
	protected void load() {
		super.load();
		// With no saved order, the profile order from super.load stands.
		String order = PropsLoader.getProperties(activity).getProperty(PropsLoader.Property.cat_order, null);
		if (order == null) {
			return;
		}
		List<String> codes = Arrays.asList(order.split(","));
		List<Category> sorted = new ArrayList<>(cats);
		// Saved codes first, in their order; categories the order does not know keep the profile's order after them.
		Collections.sort(sorted, (a, b) -> rank(codes, a) - rank(codes, b));
		cats.clear();
		cats.addAll(sorted);
	}

	/**
	 * An unknown code ranks after every saved one. For example, with order "3,1" and cats 1, 2, 3,
	 * the ranks are 1, 2 and 0, which sorts to 3, 1, 2.
	 */
	private static int rank(List<String> codes, Category c) {
		int i = codes.indexOf("" + c.getCatCode());
		return i < 0 ? codes.size() : i;
	}

	public void initRVAdapter(RecyclerView rv, Handler catClickHandler) {
		// The adapter holds cats itself, so load and saveOrder changes show after a notify.
		rv.setAdapter(new CatsListRecyclerViewAdapter(this, cats, catClickHandler));
	}

	public void initReorderableRVAdapter(RecyclerView rv) {
		// A null handler leaves these rows without a tap listener.
		CatsListRecyclerViewAdapter adapter = new CatsListRecyclerViewAdapter(this, reorderCats, null);
		rv.setAdapter(adapter);
		// Only vertical drags are allowed. No swipe directions are given, so onSwiped is never
		// asked for.
		new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
			@Override
			public boolean onMove(@NonNull RecyclerView r, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
				// The list changes first, so the adapter is told about a move that has already
				// happened.
				moveCat(from.getAdapterPosition(), to.getAdapterPosition());
				adapter.notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
				return true;
			}

			@Override
			public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
			}
		}).attachToRecyclerView(rv);
	}

	/** Moves a category in the list being reordered (a drag). */
	public void moveCat(int from, int to) {
		// Remove-then-insert: from 0 to 2 in A, B, C gives B, C, A.
		reorderCats.add(to, reorderCats.remove(from));
	}

	public View getCurrentClickedView() {
		return currentClickedView;
	}

	/**
	 * Shows the alerts in their own list at the top of alerts_and_cat_list_ll.
	 */
	public void updateAlerts(UBActivity activity, View alertsView, FragmentManager fm, Handler changeActionbarLogoHandler,
			boolean refresh, boolean hasSingleCat, boolean forceRefresh) {
		// Once built, the alerts are redrawn only when refresh or forceRefresh asks.
		if (alertsLL != null && !refresh && !forceRefresh) {
			return;
		}
		if (alertsLL == null) {
			// It goes in at index 0, so the alerts come before the category list.
			alertsLL = new LinearLayout(activity);
			((ViewGroup) alertsView).addView(alertsLL, 0);
		}
		showAlerts(activity, alertsLL);
	}

	public void notifyDataSetChanged() {
		RecyclerView rv = activity.findViewById(R.id.cats_rv);
		if (rv != null && rv.getAdapter() != null) {
			rv.getAdapter().notifyDataSetChanged();
		}
	}

	public void prepareForReordering() {
		reorderCats.clear();
		// The working copy starts from the current display order.
		reorderCats.addAll(cats);
	}

	public void saveOrder(Activity activity) {
		StringBuilder order = new StringBuilder();
		for (Category c : reorderCats) {
			// Codes are joined with commas and no trailing comma, for example "3,1,2", which load
			// splits again.
			order.append(order.length() == 0 ? "" : ",").append(c.getCatCode());
		}
		PropsLoader prop = PropsLoader.getProperties(activity);
		prop.setProperty(PropsLoader.Property.cat_order, order.toString());
		prop.save(activity);
		// The new order takes effect in memory at once, without reloading the profile.
		cats.clear();
		cats.addAll(reorderCats);
	}

	public void revertOrder() {
		// Any unsaved drags are dropped by copying cats again.
		prepareForReordering();
	}

	public void resetOrder(Activity activity) {
		PropsLoader prop = PropsLoader.getProperties(activity);
		prop.remove(PropsLoader.Property.cat_order);
		prop.save(activity);
		// With the property removed, load restores the profile order, and the working list is
		// rebuilt from it.
		load();
		prepareForReordering();
	}

	/**
	 * It binds the rows through the model's bindRow. The list passed in is the model's own live
	 * list, not a copy.
	 */
	public static class CatsListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private final CategoryNonTabletMainListModel model;
		private final List<Category> list;
		private final Handler clickHandler;

		CatsListRecyclerViewAdapter(CategoryNonTabletMainListModel model, List<Category> list, Handler clickHandler) {
			this.model = model;
			this.list = list;
			this.clickHandler = clickHandler;
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			// RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
			return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_row_ll, parent, false)) {
			};
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			Category cat = list.get(position);
			model.bindRow(holder.itemView, cat);
			if (clickHandler == null) {
				return;
			}
			holder.itemView.setOnClickListener(v -> {
				// The view is stored before the message is queued, so it is in place when the
				// handler runs.
				model.currentClickedView = v;
				Message msg = clickHandler.obtainMessage();
				msg.obj = cat;
				clickHandler.sendMessage(msg);
			});
		}

		@Override
		public int getItemCount() {
			return list.size();
		}
	}
}
