package com.quanetix.android.dif;

import java.util.HashSet;
import java.util.Set;

/**
 * Drugs and interactions of the Drug Interactions category's content.
 */
public class DIFDB {
	/** The selected drugs found to interact with nothing. */
	public static final Set<Integer> noInteractions = new HashSet<>();
}
