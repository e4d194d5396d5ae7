package com.brarelor.app.activity;

import android.text.Editable;
import android.view.View;

import com.brarelor.app.R;

/**
 * A sticker cell: writes the sticker's code (temp_tag2, e.g. "[微笑]") into the box at the cursor;
 * the delete cell ("delete") removes the code or character before the cursor.
 */
final class StickerClickListener implements View.OnClickListener {
	private final PMActivity activity;

	StickerClickListener(PMActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String code = (String) v.getTag(R.string.temp_tag2);
		Editable text = activity.inputText.getText();
		int cursor = Math.max(activity.inputText.getSelectionStart(), 0);
		if ("delete".equals(code)) {
			if (cursor == 0) {
				return;
			}
			String before = text.subSequence(0, cursor).toString();
			int start = cursor - 1;
			if (before.endsWith("]") && before.lastIndexOf('[') >= 0) {
				start = before.lastIndexOf('[');
			}
			text.delete(start, cursor);
		} else if (code != null) {
			text.insert(cursor, code);
		}
	}
}
