/*
 * A runnable unit of work whose Callback reports success or failure by request code.
 */
package com.obdenix.xnframework.app.base.base;

import com.obdenix.xnframework.data.http.HttpResult;

public interface Interactor {

	void execute();

	interface Callback {

		/*
		requestCode(请求码)
		* */
		<T> void onComplete(int requestCode, T item);

		void onFailure(int requestCode, HttpResult data);
	}
}
