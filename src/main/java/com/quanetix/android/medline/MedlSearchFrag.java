/*
 * Shows MEDLINE search limits as a list of rows. Each row lets the user pick one choice from a
 * dialog, and the picked choices become the key/value pairs of a SearchData. newInstance stores
 * the search type, onCreate reads it, and onCreateView uses it to pick either the classic adapter
 * or the clinical adapter. Each adapter records its limit rows in lvhArr in the order they are
 * bound. getSearchData reads those rows by index, and so does populateFields, which restores
 * choices from a params string. Those indices are only valid after the rows have been bound.
 * Clicks on the search and history rows go to the MedlSearchContainer, which must be set before
 * those rows are created.
 */
package com.quanetix.android.medline;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanetix.android.R;
import com.quanetix.android.UBActivity;
import com.quanetix.android.UBAndroid;
import com.quanetix.android.category.MedlineCategory;

import java.util.ArrayList;

public class MedlSearchFrag extends Fragment {
	/**
	 * Each entry is a "key=value" query part and its index equals the choice's position in the
	 * row's dialog. The empty entry at index 0 means no limit and produces empty key and value in
	 * getSearchData.
	 */
	public static String[] ftVals = {"", "FT=t", "FTFREE=t"};
	public static String[] languageVals = {"", "language=english"};
	public static String[] meshVals = {"", "mesh=human"};
	public static String[] pubtypeVals = {"",
			"pubtype=Journal+Article",
			"pubtype=Case+Reports",
			"pubtype=Clinical+Trial",
			"pubtype=Randomized+Controlled+Trial",
			"pubtype=Controlled+Clinical+Trial",
			"pubtype=Meta+Analysis",
			"pubtype=Review",
			"pubtype=Practice+Guideline",
			"pubtype=Systematic+Review",
			"pubtype=Clinical+Conference",
			"pubtype=Editorial",
			"pubtype=Letter",
			"pubtype=News"
	};
	public static String[] pubdateVals = {"",
			"pubdate=30",
			"pubdate=60",
			"pubdate=90",
			"pubdate=180",
			"pubdate=365",
			"pubdate=730",
			"pubdate=1825",
			"pubdate=3650"
	};
	/**
	 * Unlike the limit arrays above, this has no empty entry, so index 0 (most recent) is a real
	 * sort order and is also what getValNum falls back to.
	 */
	public static String[] sortByVals = {"sort=most+recent",
			"sort=relevance",
			"sort=pub+date",
			"sort=journal",
			"sort=title",
			"sort=author"
	};
	// clinical queries search
	public static String[] categoryVals = {"category=Therapy",
			"category=Diagnosis",
			"category=Etiology",
			"category=Prognosis",
			"category=Clinical+Prediction+Guides"
	};
	/**
	 * Clinical-only arrays without an empty entry, so the first choice is always sent.
	 */
	public static String[] emphasisVals = {
			"emphasis=Precision",
			"emphasis=Completeness"
	};

	/**
	 * newInstance receives the name() of one of these as a string; onCreateView treats any value
	 * other than "clinical" as classic.
	 */
	public enum SearchType {classic, clinical};
	private static final String ARG_SEARCH_TYPE = "searchType";

    /**
     * Read from the arguments in onCreate; onCreateView calls equals on it, so the fragment should
     * be made with newInstance.
     */
    private String searchType;
	/**
	 * Created in onCreateView; setSearchButtonEnabled, getSearchData and populateFields all go
	 * through it, so they must be called after the view exists.
	 */
	private SearchLimitsAdapter sla;
    private OnFragmentInteractionListener mListener;
	/**
	 * Read when the button view holders are constructed, so it must be set before the list first
	 * lays out its button rows or those rows get no click listener.
	 */
	private MedlSearchContainer msc = null;

	public MedlSearchFrag() {
	}

	/**
	 * Puts the type in the arguments Bundle, which Android keeps when it recreates the fragment,
	 * so onCreate can read it again.
	 */
	public static MedlSearchFrag newInstance(String searchType) {
		MedlSearchFrag msf = new MedlSearchFrag();
		Bundle args = new Bundle();
		args.putString(ARG_SEARCH_TYPE, searchType);
		msf.setArguments(args);
		return msf;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			searchType = getArguments().getString(ARG_SEARCH_TYPE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Context context = getContext();
		// The list is built in code and the container is not used, so no layout file backs this
		// fragment.
		RecyclerView rv = new RecyclerView(context);
		rv.setHasFixedSize(true);
		rv.setLayoutManager(new LinearLayoutManager(context));
		if (searchType.equals(SearchType.clinical.name())) {
			sla = new ClinicalSearchLimitsAdapter();
		} else {
			sla = new ClassicSearchLimitsAdapter();
		}
		rv.setAdapter(sla);
		// Every row stays bound once it is shown: the limit rows hold the choices and lvhArr
		// their order, so a row scrolled away and back is not bound again.
		rv.setItemViewCacheSize(sla.getItemCount());

		// Analytics are logged only while the fragment is attached to an activity, whose
		// application must be a UBAndroid.
		Activity a = getActivity();
		if (a != null) {
			UBAndroid uba = (UBAndroid) a.getApplication();
			uba.logFirebaseAnalyticsEvent(UBAndroid.AnalyticsView.medline_view, null, "displayed",
					a.getClass().getSimpleName(), "");
		}

		return rv;
	}

	public void setMedlSearchContainer(MedlSearchContainer msc) {
		this.msc = msc;
	}

	/**
	 * Does nothing until the search row has been bound, because only binding stores its layout.
	 */
	public void setSearchButtonEnabled(boolean enable) {
		sla.setSearchButtonEnabled(enable);
	}

	/**
	 * st is passed on as the search type code, e.g. "M" or "C", and chooses the key used for the
	 * search terms.
	 */
	public SearchData getSearchData(String searchStr, String st) {
		return sla.getSearchData(searchStr, st);
	}

	/**
	 * getItemViewType returns these ordinals and onCreateViewHolder turns them back with values(),
	 * so both sides always agree on the mapping.
	 */
	private enum ItemViewType {filters_header, limits_header, search_button, history_button, header_padding, button_padding, limit}

	/**
	 * Shared base for both adapters: it owns the bound limit rows and the search button layout
	 * that the fragment's public methods act on.
	 */
	private abstract class SearchLimitsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		// a list of the limit viewholders so we can redisplay the choices
		protected ArrayList<LimitViewHolder> lvhArr = new ArrayList<>();
		protected RelativeLayout searchButtonRL = null;

		/**
		 * Each row in lvhArr adds one key/value pair, in binding order, after the two fixed
		 * entries.
		 */
		protected SearchData getSearchData(String searchStr, String pack) {
			return MedlSearchFrag.getSearchData(searchStr, pack, lvhArr);
		}

		public void setSearchB(RelativeLayout searchButtonRL) {
			this.searchButtonRL = searchButtonRL;
		}

		public void setSearchButtonEnabled(boolean enable) {
			if (searchButtonRL != null) {
				searchButtonRL.setEnabled(enable);
			}
		}

		/**
		 * limPos indexes lvhArr, which follows binding order rather than adapter position. An
		 * index that is not yet filled is ignored, for example when populateFields runs before the
		 * rows are bound.
		 */
		public void setLimitVal(int limPos, int choiceVal) {
			// choiceVal is 0-based as passed in by the select choices
			if (limPos >= 0 && limPos < lvhArr.size()) {
				lvhArr.get(limPos).setChoice(choiceVal);
			}
		}

		/**
		 * The single-argument constructor is for padding rows; the TextView form is for header
		 * rows and sets the title once when the holder is created.
		 */
		public class HeaderViewHolder extends RecyclerView.ViewHolder {
			public HeaderViewHolder(View v) {
				super(v);
			}

			public HeaderViewHolder(TextView tv, int stringId) {
				super(tv);
				tv.setText(stringId);
			}
		}

		public class ButtonViewHolder extends RecyclerView.ViewHolder {
			private RelativeLayout rl;

			/**
			 * buttonType tells the shared listener which container method to call; if msc is null
			 * at this point the row stays without a click handler.
			 */
			public ButtonViewHolder(RelativeLayout searchButtonRL, final ItemViewType buttonType) {
				super(searchButtonRL);
				rl = searchButtonRL;
				if (msc != null) {
					rl.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (buttonType == ItemViewType.history_button) {
								msc.historyButtonClick(view);
							} else if (buttonType == ItemViewType.search_button) {
								msc.searchButtonClick(view);
							}
						}
					});
				}
			}

			public RelativeLayout getSearchButton() {
				return rl;
			}
		}
	}

	/**
	 * One row per limit: a label, the text of the current choice, and the query value for each
	 * choice. The static getSearchData reads these rows.
	 */
	public class LimitViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private TextView limitNameTV, limitValueTV;
		/**
		 * choices and values are parallel arrays, so the same index picks the shown text and the
		 * query part, e.g. index 1 of the full-text row is "FT=t".
		 */
		private CharSequence[] choices = null;
		private String[] values = null;
		private int curChoice = 0;

		public LimitViewHolder(LinearLayout v) {
			super(v);
			limitNameTV = v.findViewById(R.id.limit_name_tv);
			limitValueTV = v.findViewById(R.id.limit_value_tv);
			v.setOnClickListener(this);
		}

		/**
		 * curChoice must be a valid index into choices; both adapters pass 0.
		 */
		public void setStrings(String name, CharSequence[] choices, String vals[], int curChoice) {
			limitNameTV.setText(name);
			limitValueTV.setText(choices[curChoice]);
			this.choices = choices;
			values = vals;
			this.curChoice = curChoice;
		}

		/**
		 * An out-of-range index is ignored, so getValNum results from an array of the same length
		 * as choices always fit.
		 */
		public void setChoice(int choiceVal) {
			// choiceVal is 0-based as passed in by the select choices
			if (choiceVal >= 0 && choiceVal < choices.length) {
				curChoice = choiceVal;
				limitValueTV.setText(choices[curChoice]);
			}
		}

		@Override
		public void onClick(View view) {
			// The dialog opens with the current choice checked. Picking an item updates the row
			// through setChoice and closes the dialog, so there is no confirm step.
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setSingleChoiceItems(choices, curChoice,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							setChoice(id);
							dialog.dismiss();
						}
					});
			builder.setTitle(limitNameTV.getText());
			builder.create().show();
		}

		public String getName() {
			return limitNameTV.getText().toString();
		}

		/**
		 * Returns the query part of the current choice, e.g. "" for no limit, or null if
		 * setStrings has not run yet.
		 */
		public String getValue() {
			if (values != null && values[curChoice] != null) {
				return values[curChoice];
			}
			return null;
		}
	}

	/**
	 * Ten fixed rows: filters header, category, emphasis, header padding, limits header, full
	 * text, language, button padding, search, history.
	 */
	private class ClinicalSearchLimitsAdapter extends SearchLimitsAdapter {
		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return ItemViewType.filters_header.ordinal();
			} else if (position == 3) {
				return ItemViewType.header_padding.ordinal();
			} else if (position == 4) {
				return ItemViewType.limits_header.ordinal();
			} else if (position == 7) {
				return ItemViewType.button_padding.ordinal();
			} else if (position == 8) {
				return ItemViewType.search_button.ordinal();
			} else if (position == 9) {
				return ItemViewType.history_button.ordinal();
			} else {
				return ItemViewType.limit.ordinal();
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View v = null;
			// viewType is always an ordinal produced by getItemViewType.
			ItemViewType vt = ItemViewType.values()[viewType];
			switch (vt) {
				case search_button:
					v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.blue_b_for_medl, viewGroup, false);
					((TextView) v.findViewById(R.id.tv)).setText(R.string.search_all_caps);
					return new ButtonViewHolder((RelativeLayout) v, ItemViewType.search_button);
				case history_button:
					v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.medl_search_history_b, viewGroup, false);
					return new ButtonViewHolder((RelativeLayout) v, ItemViewType.history_button);
				case button_padding:
					v =  LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.medl_search_limit_button_padding_v, viewGroup, false);
					return new HeaderViewHolder(v);
				case filters_header:
					v =  LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.medl_search_limit_header_tv, viewGroup, false);
					return new HeaderViewHolder((TextView) v, R.string.filters);
				case limits_header:
					v =  LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.medl_search_limit_header_tv, viewGroup, false);
					return new HeaderViewHolder((TextView) v, R.string.limits);
				case header_padding:
					v =  LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.medl_search_limit_header_padding_v, viewGroup, false);
					return new HeaderViewHolder(v);
				case limit:
				default:
					v =  LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.medl_search_limit_ll, viewGroup, false);
					return new LimitViewHolder((LinearLayout) v);
			}
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int itemPos) {
			// Only rows 1, 2, 5 and 6 get strings. When bound in order, lvhArr therefore reads
			// category, emphasis, full text, language, which are the indices populateFields uses
			// for medlFragNum 1. The search row is stored with setSearchB.
			if (getItemViewType(itemPos) == ItemViewType.search_button.ordinal()) {
				setSearchB(((ButtonViewHolder) viewHolder).getSearchButton());
			} else if (getItemViewType(itemPos) == ItemViewType.limit.ordinal()) {
				CharSequence cchoices[] = null;
				LimitViewHolder lvh = (LimitViewHolder) viewHolder;
				switch (itemPos) {
					case 1:
						cchoices = new CharSequence[]{
								getString(R.string.medl_choice_therapy),
								getString(R.string.medl_choice_diagnosis),
								getString(R.string.medl_choice_etiology),
								getString(R.string.medl_choice_prognosis),
								getString(R.string.medl_choice_clinical_prediction_guides)
						};
						lvh.setStrings(getString(R.string.medl_limit_category),
								cchoices, categoryVals, 0);
						break;
					case 2:
						cchoices = new CharSequence[]{
								getString(R.string.medl_choice_precision),
								getString(R.string.medl_choice_completeness)
						};
						lvh.setStrings(getString(R.string.medl_limit_emphasis),
								cchoices, emphasisVals, 0);
						break;
					case 5:
						cchoices = new CharSequence[]{
								getString(R.string.medl_choice_no_limit),
								getString(R.string.medl_choice_full_text_only),
								getString(R.string.medl_choice_free_full_text_only)
						};
						lvh.setStrings(getString(R.string.medl_limit_full_text),
								cchoices, ftVals, 0);
						break;
					case 6:
						cchoices = new CharSequence[]{
								getString(R.string.medl_choice_all),
								getString(R.string.medl_choice_english)
						};
						lvh.setStrings(getString(R.string.medl_limit_language),
								cchoices, languageVals, 0);
						break;
				}
				// Only rows that received strings are recorded, so lvhArr holds limit rows only.
				if (cchoices != null){
					lvhArr.add(lvh);
				}
			}
		}

		@Override
		public int getItemCount() {
			return 10;
		}
	}

	/**
	 * Nine fixed rows: six limits at positions 0 to 5, then padding, search and history. Because
	 * no header comes first, lvhArr indices match these positions when bound in order, which is
	 * the layout populateFields uses for medlFragNum 0.
	 */
	private class ClassicSearchLimitsAdapter extends SearchLimitsAdapter {
		private int numListItems = 9;
		private int limPosFullText = 0;
		private int limPosLanguage = 1;
		private int limPosSubject = 2;
		private int limPosPubType = 3;
		private int limPosPubDate = 4;
		private int limSortBy = 5;
		private int buttonPaddingPos = 6;
		private int searchButtonPosition = 7;
		private int historyButtonPosition = 8;

		public ClassicSearchLimitsAdapter() {
			super();
		}

		@Override
		public int getItemViewType(int position) {
			// Every position not named by a field is a limit row, so positions 0 to 5 need a
			// matching branch in onBindViewHolder.
			if (position == searchButtonPosition) {
				return ItemViewType.search_button.ordinal();
			} else if (position == historyButtonPosition) {
				return ItemViewType.history_button.ordinal();
			} else if (position == buttonPaddingPos) {
				return ItemViewType.button_padding.ordinal();
			} else {
				return ItemViewType.limit.ordinal();
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View v = null;
			ItemViewType vt = ItemViewType.values()[viewType];
			switch (vt) {
				case search_button:
					v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.blue_b_for_medl, viewGroup, false);
					((TextView) v.findViewById(R.id.tv)).setText(R.string.search_all_caps);
					return new SearchLimitsAdapter.ButtonViewHolder((RelativeLayout) v, ItemViewType.search_button);
				case history_button:
					v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.medl_search_history_b, viewGroup, false);
					return new SearchLimitsAdapter.ButtonViewHolder((RelativeLayout) v, ItemViewType.history_button);
				case button_padding:
					v =  LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.medl_search_limit_button_padding_v, viewGroup, false);
					return new SearchLimitsAdapter.HeaderViewHolder(v);
				case limit:
				default:
					v =  LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.medl_search_limit_ll, viewGroup, false);
					return new LimitViewHolder((LinearLayout) v);
			}
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int itemPos) {
			// Only the search row is stored with setSearchB; the history row stays enabled.
			if (getItemViewType(itemPos) == ItemViewType.search_button.ordinal()) {
				setSearchB(((ButtonViewHolder) viewHolder).getSearchButton());
			} else if (getItemViewType(itemPos) == ItemViewType.limit.ordinal()) {
				LimitViewHolder lvh = (LimitViewHolder) viewHolder;
				CharSequence cchoices[] = null;
				if (itemPos == limPosFullText) {
					cchoices = new CharSequence[]{
							getString(R.string.medl_choice_no_limit),
							getString(R.string.medl_choice_full_text_only),
							getString(R.string.medl_choice_free_full_text_only)
					};
					lvh.setStrings(getString(R.string.medl_limit_full_text),
							cchoices, ftVals, 0);
				} else if (itemPos == limPosLanguage) {
					cchoices = new CharSequence[]{
							getString(R.string.medl_choice_all),
							getString(R.string.medl_choice_english)
					};
					lvh.setStrings(getString(R.string.medl_limit_language),
							cchoices, languageVals, 0);
				} else if (itemPos == limPosSubject) {
					cchoices = new CharSequence[]{
							getString(R.string.medl_choice_all),
							getString(R.string.medl_choice_humans_only)
					};
					lvh.setStrings(getString(R.string.medl_limit_subject),
							cchoices, meshVals, 0);
				} else if (itemPos == limPosPubType) {
					cchoices = new CharSequence[]{
							getString(R.string.medl_choice_all),
							getString(R.string.medl_choice_journal_article),
							getString(R.string.medl_choice_case_reports),
							getString(R.string.medl_choice_clinical_trial),
							getString(R.string.medl_choice_randomized_controlled_trial),
							getString(R.string.medl_choice_controlled_clinical_trial),
							getString(R.string.medl_choice_meta_analysis),
							getString(R.string.medl_choice_review),
							getString(R.string.medl_choice_practice_guideline),
							getString(R.string.medl_choice_systematic_review),
							getString(R.string.medl_choice_cpc),
							getString(R.string.medl_choice_editorial),
							getString(R.string.medl_choice_letter),
							getString(R.string.medl_choice_news)
					};
					lvh.setStrings(getString(R.string.medl_limit_pub_type),
							cchoices, pubtypeVals, 0);
				} else if (itemPos == limPosPubDate) {
					cchoices = new CharSequence[]{
							getString(R.string.medl_choice_no_limit),
							getString(R.string.medl_choice_30_days),
							getString(R.string.medl_choice_60_days),
							getString(R.string.medl_choice_90_days),
							getString(R.string.medl_choice_180_days),
							getString(R.string.medl_choice_1_year),
							getString(R.string.medl_choice_2_years),
							getString(R.string.medl_choice_5_years),
							getString(R.string.medl_choice_10_years)
					};
					lvh.setStrings(getString(R.string.medl_limit_pub_date),
							cchoices, pubdateVals, 0);
				} else if (itemPos == limSortBy) {
					cchoices = new CharSequence[]{
							getString(R.string.medl_choice_most_recent_sort),
							getString(R.string.medl_choice_relevance_sort),
							getString(R.string.medl_choice_pub_date_sort),
							getString(R.string.medl_choice_journal_sort),
							getString(R.string.medl_choice_title_sort),
							getString(R.string.medl_choice_author_sort),
					};
					lvh.setStrings(getString(R.string.medl_limit_sort_by),
							cchoices, sortByVals, 0);
				}
				// Every limit position has a branch, so each bound limit row is recorded once; the
				// view cache size stops a row from being bound and added again.
				if (cchoices != null) {
					lvhArr.add(lvh);
				}
			}
		}

		@Override
		public int getItemCount() {
			return numListItems;
		}
	}

	// static function to pass in a string for search and a char ('M', 'C', etc.) for the st param
	public static SearchData getSearchData(String searchStr, String st, ArrayList<LimitViewHolder> lvhArr) {
		// A null list still yields the two fixed entries.
		if (lvhArr == null) {
			lvhArr = new ArrayList<>();
		}
		int arrSize = lvhArr.size() + 2;
		String keys[] = new String[arrSize];
		String vals[] = new String[arrSize];

		// add the search terms and the st search type keys first
		keys[0] = "st";
		vals[0] = st;
		String searchKey = "keywords";
		// The "C" type sends its search terms under "subject"; every other type uses "keywords".
		if (st.equals("C")){
			searchKey = "subject";
		}
		keys[1] = searchKey;
		vals[1] = searchStr;

		// add the array contents: array items are like 'FT=t' which are split into keys (FT) and values (t)
		for (int i=2; i<arrSize; i++) {
			LimitViewHolder lvh = lvhArr.get(i-2);
			// A null row or value leaves both slots of that index null.
			if (lvh != null && lvh.getValue() != null) {
				// The no-limit value "" splits into one part, and a value with more than one "="
				// splits into more than two, so both give empty key and value.
				String[] keyval = lvh.getValue().split("=");
				keys[i] = keyval.length == 2 ? keyval[0] : "";
				vals[i] = keyval.length == 2 ? keyval[1] : "";
			}
		}

		return new SearchData(keys, vals, 0);
	}

	// opens the Medline activity with a search string, using the M search type
	public static void openMedlActivityWithSearchStr(Activity activity, String searchStr) {
		// check if Medline pack is disabled, if so, we won't open the Pack activity.
		MedlineCategory cat = new MedlineCategory(activity);
		boolean medlEnabled = cat.getMedlineEnabled();
		if (medlEnabled) {
			// With no rows, the data holds only the type "M" and the keywords.
			SearchData sd = getSearchData(searchStr, "M", null);
			if (sd != null) {
				UBActivity.openMedlineActivity(activity, cat, sd);
			}
		}
	}

	// to get the position num for a selpart, find which elt in a partStrArr contains it
	// and return that position; searched from the end so that a longer value
	// (e.g. pubdate=3650) wins over a prefix of it (pubdate=365)
	public static int getValNum(String selPartStr, String[] valStrArr) {
		// Returns 0 when nothing matches, which is "no limit" for arrays that start with "" but
		// the first real option for the sort, category and emphasis arrays.
		int result = 0;
		for (int i=valStrArr.length - 1; i>=0; i--) {
			String valStr = valStrArr[i];
			// Empty entries are skipped because every string contains the empty string.
			if (valStr != null && !valStr.isEmpty() && selPartStr.contains(valStrArr[i])) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * medlFragNum 0 restores the six classic rows and 1 restores the four clinical rows, using
	 * lvhArr indices. Any other number changes nothing.
	 */
	public void populateFields(int medlFragNum, SearchData sd) {
		String argStr = sd.getParamsString();
		if (medlFragNum == 0) {
			// full text line
			if (argStr.contains(ftVals[1])) {
				// full text
				sla.setLimitVal(0, 1);
			} else if (argStr.contains(ftVals[2])) {
				// free full text
				sla.setLimitVal(0, 2);
			} else {
				// no limit
				sla.setLimitVal(0, 0);
			}
			// Each limit gets the index of its last matching value, e.g. "pubdate=90" gives 3 for
			// the pub date row.
			sla.setLimitVal(1, getValNum(argStr, languageVals));
			sla.setLimitVal(2, getValNum(argStr, meshVals));
			sla.setLimitVal(3, getValNum(argStr, pubtypeVals));
			sla.setLimitVal(4, getValNum(argStr, pubdateVals));
			sla.setLimitVal(5, getValNum(argStr, sortByVals));
		} else if (medlFragNum == 1) {
			// Category and emphasis have no empty entry, so a string without them restores Therapy
			// and Precision.
			sla.setLimitVal(0, getValNum(argStr, categoryVals));
			sla.setLimitVal(1, getValNum(argStr, emphasisVals));
			// full text
			if (argStr.contains(ftVals[1])) {
				// full text
				sla.setLimitVal(2, 1);
			} else if (argStr.contains(ftVals[2])) {
				// free full text
				sla.setLimitVal(2, 2);
			} else {
				// no limit
				sla.setLimitVal(2, 0);
			}
			// Language is the fourth clinical row, at lvhArr index 3.
			sla.setLimitVal(3, getValNum(argStr, languageVals));
		}
	}

	/**
	 * Forwards the Uri only while attached; after onDetach the call is dropped.
	 */
	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must implement the listener; attaching to any other context throws at once
		// instead of failing later.
		if (context instanceof OnFragmentInteractionListener) {
			mListener = (OnFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the fragment holds no reference to the activity after detaching.
		mListener = null;
	}

	/**
	 * Implemented by the host activity and called through onButtonPressed.
	 */
	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}
}
