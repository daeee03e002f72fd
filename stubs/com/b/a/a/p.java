/*
 * Stand-in for the outside background-task base of the call-log tasks (no registry serves it under
 * this name), handed on to Android's AsyncTask: b(...) runs c(...) off the main thread, then
 * a(result, exception) on it.
 */
package com.b.a.a;

import android.os.AsyncTask;

public abstract class p {
	protected abstract Object c(Object[] params);

	protected void a(Object result, Exception exception) {
	}

	public final void b(Object... params) {
		new AsyncTask<Object, Void, Object>() {
			private Exception exception;

			@Override
			protected Object doInBackground(Object... args) {
				try {
					return c(args);
				} catch (Exception e) {
					exception = e;
					return null;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				a(result, exception);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
