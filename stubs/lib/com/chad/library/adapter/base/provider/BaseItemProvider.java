/*
 * A stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base), which no
 * registry here serves, written from this project's callers. Only what they use is here.
 */
package com.chad.library.adapter.base.provider;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * One row type of a MultipleItemRvAdapter: its view type, its layout and how a row is bound.
 */
public abstract class BaseItemProvider<T, V extends BaseViewHolder> {
    /**
     * The adapter's context; set by the adapter before each convert.
     */
    public Context mContext;

    /**
     * Lacks the library's onClick and onLongClick hooks.
     */
    public abstract int viewType();

    public abstract int layout();

    /**
     * Binds one row; position is the row's index in the adapter's data.
     */
    public abstract void convert(V helper, T data, int position);
}
