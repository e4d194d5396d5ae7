/*
 * Stand-in for afinal's AjaxCallBack (net.tsz.afinal.http), not served by any registry: the
 * callbacks of a FinalHttp request, all called on the main thread.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	/** Before the request starts. */
	public void onStart() {
	}

	/** Progress: current of count bytes (only when the length is known). */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status of a refused request, or 0 when there was none. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
