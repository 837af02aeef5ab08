/*
 * Keeps the view a presenter drives; only subclasses may replace it.
 */
package com.obdenix.ktframework.app.mvp

/**
 * 简介: 父类 Presenter
 */
abstract class BasePresenter<T : IView>(mView: T) {

    var mView : T = mView
        protected set
}
