/*
 * Stand-in for afinal's AsyncTask (net.tsz.afinal.core), not served by any registry: afinal's copy
 * of the platform AsyncTask; here it hands on to android.os.AsyncTask, which does the same work.
 */
package net.tsz.afinal.core;

public abstract class AsyncTask<Params, Progress, Result>
		extends android.os.AsyncTask<Params, Progress, Result> {
}
