package com.brarelor.app.util;

import com.brarelor.app.api.DensityUtil;

/** dip2px of api.DensityUtil under the name the adapters use. */
public class PxDp {

	public static int dip2px(float dpValue) {
		return DensityUtil.dip2px(dpValue);
	}
}
