/*
 * Wraps single-fragment FragmentManager transactions on an activity's container frameId: add only
 * if the fragment is not attached yet, replace whatever the container holds, or add and record the
 * change on the back stack. Each method commits at once, and commit() schedules the transaction to
 * run later on the main thread rather than applying it immediately.
 */
package com.obdenix.msirm.base.app.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class ExFragmentUtils {
	public static void addFragmentToActivity(FragmentManager fragmentManager,
                                             Fragment fragment, int frameId) {
		if (!fragment.isAdded()) { // 如果没有添加，添加这个Fragment
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// Without the isAdded guard, adding the same instance twice would throw
			// IllegalStateException.
			transaction.add(frameId, fragment);
			transaction.commit();
		}
	}

	public static void replaceFragmentToActivity(FragmentManager fragmentManager,
	                                             Fragment fragment, int frameId) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// replace removes every fragment currently added to frameId before adding this one.
		transaction.replace(frameId, fragment);
		transaction.commit();
	}

	public static void addCallBackFragmentToActivity(FragmentManager fragmentManager,
	                                                 Fragment fragment, int frameId) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(frameId, fragment);
		// Recording the add under a null name lets the back button pop it and restore the prior
		// state.
		transaction.addToBackStack(null);
		transaction.commit();
	}
}
