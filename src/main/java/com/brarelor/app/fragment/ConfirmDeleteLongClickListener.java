package com.brarelor.app.fragment;

import java.util.ArrayList;

/**
 * The delete dialog's "确定" when it was opened by a long press on the list itself: the same
 * deletion as for a row.
 */
final class ConfirmDeleteLongClickListener extends ConfirmDeleteItemListener {
	ConfirmDeleteLongClickListener(MessageFragment2 fragment, ArrayList uids) {
		super(fragment, uids);
	}
}
