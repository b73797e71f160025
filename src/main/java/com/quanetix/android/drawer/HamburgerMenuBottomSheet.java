/*
 * Shows the hamburger menu as a bottom-sheet dialog sized to part of the screen and holding a
 * RecyclerView of menu rows. The adapter is created lazily, either by the host through
 * getHamburgerMenuAdapter before the sheet is shown or by init once the view exists, and that same
 * instance is attached to the list so flags set on it earlier take effect. init rebuilds the rows
 * each time it runs and wires the Done button to dismiss the sheet.
 */
package com.quanetix.android.drawer;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.quanetix.android.R;
import com.quanetix.android.UBActivity;
import com.quanetix.android.view.BadgeDrawerToggle;

public class HamburgerMenuBottomSheet extends BottomSheetDialogFragment {

    public static final String TAG = "ub-HamburgerMenuBottomSheet";
    private HamburgerMenuAdapter hamburgerMenuAdapter = null;

    public static HamburgerMenuBottomSheet newInstance() {
        final HamburgerMenuBottomSheet fragment = new HamburgerMenuBottomSheet();
        // The sheet takes no parameters, so the arguments bundle stays empty.
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same style is also returned from getTheme.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialog);
    }

    @Override
    public void onStart() {
        super.onStart();

        View view = getView();

        if( view != null ) {
            // Size the sheet to part of the screen and open it fully expanded.

            View parent = (View) view.getParent();
            // The height is set on the sheet's container, the inflated view's parent, and
            // requestLayout applies it.
            parent.getLayoutParams().height = getPartialScreenHeight();
            parent.requestLayout();

            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(parent);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // With the collapsed state skipped, a downward drag takes the expanded sheet straight
            // to hidden.
            behavior.setSkipCollapsed(true);
        }
    }


    private int getPartialScreenHeight() {
        // Calculate 85% of the screen height for the bottom sheet
        int screenHeight = requireContext().getResources().getDisplayMetrics().heightPixels;
        // Example: a display 2000 pixels high gives 1700; the cast drops any fraction.
        return (int) (screenHeight * 0.85F); // 85% of the screen height
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hamburger_menu, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.menu_recycler_view);
        // The layout manager is set before init so the adapter attached there can lay out its
        // rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        init();
    }

    private void initHamburgerMenuAdapter(UBActivity activity) {
        hamburgerMenuAdapter = new HamburgerMenuAdapter(activity, this);
    }

    /**
     * Lets the host reach the adapter, and set its update and in-app flags, before the sheet's
     * view exists; later calls return the same instance.
     */
    public HamburgerMenuAdapter getHamburgerMenuAdapter(UBActivity activity) {

        if( hamburgerMenuAdapter == null ) {
            initHamburgerMenuAdapter(activity);
        }

        return hamburgerMenuAdapter;
    }

    public void init() {
        if( getView() != null ) {
            RecyclerView recyclerView = getView().findViewById(R.id.menu_recycler_view);

            if( recyclerView != null ) {
                // An adapter already on the list is reused; only a list without one gets the
                // field's adapter, created here if the host never asked for it. The host must be a
                // UBActivity or this cast throws.
                HamburgerMenuAdapter hamburgerMenuAdapter = (HamburgerMenuAdapter) recyclerView.getAdapter();

                if( hamburgerMenuAdapter == null ) {
                    if( this.hamburgerMenuAdapter == null ) {
                        initHamburgerMenuAdapter((UBActivity) requireActivity());
                    }

                    hamburgerMenuAdapter = this.hamburgerMenuAdapter;
                    recyclerView.setAdapter(hamburgerMenuAdapter);
                }

                // Runs on every init, so the rows match the flags and settings current at that
                // moment.
                hamburgerMenuAdapter.initMenuItems();
            }

            Button doneB = getView().findViewById(R.id.done_b);
            doneB.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
        } else {
            Log.w(TAG, "init: getView() is null");
        }
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetDialog;
    }

    public BadgeDrawerToggle getToggle() {
        return null;
    }
}
