package com.brarelor.app.common;

import com.brarelor.app.model.SWDictionary;
import com.brarelor.app.model.Wish_notice_info;

/** The wish notice summary with the count the V6 tab tip reads (the same number as total). */
public class NoticeInfo extends Wish_notice_info {

	public int count;

	public NoticeInfo(SWDictionary json) {
		super(json);
		count = total;
	}
}
