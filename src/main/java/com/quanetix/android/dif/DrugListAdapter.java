package com.quanetix.android.dif;

public class DrugListAdapter {
	public static final int CUR_SINGLE_NONE = -1;
	public static int curSinglePos = CUR_SINGLE_NONE;
}
