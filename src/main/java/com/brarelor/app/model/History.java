/*
 * Records one page-navigation step: the page object, its index and id, the flipper that shows it,
 * the switch direction and whether the tab bar is hidden.
 */
package com.brarelor.app.model;

import android.widget.ViewFlipper;

import com.brarelor.app.Page;

/**
 * 页面跳转的历史数据项
 */
public class History {
	public int index;// 索引
	public String pageId;
	public String direction;// 页面切换的方向
	public ViewFlipper viewFlipper;
	public Page currentpage;
	public boolean hideTab;

	public History() {

	}

	public History(int index, String pageId, String direction,
			ViewFlipper viewFlipper, Page currentpage, boolean hideTab) {
		this.index = index;
		this.pageId = pageId;
		this.direction = direction;
		this.viewFlipper = viewFlipper;
		this.currentpage = currentpage;
		this.hideTab = hideTab;
	}

}
