/*
 * Unchecked error raised when data is requested before a view is attached.
 */
package com.obdenix.xnframework.app.base.exception;

public class MvpViewNotAttachedException extends RuntimeException {

	public MvpViewNotAttachedException() {
		super("请求数据前请先调用 attachView(MvpView) 方法与View建立连接");
	}

}
