/*
 * Base adapter that binds items of type T into BaseRvViewHolder rows, with convert left to
 * subclasses. The setNoDataLayout overloads set the view shown for an empty list; they default to
 * layout_base_rv_empty and to the adapter's own RecyclerView as parent.
 */
package com.obdenix.msirm.base.app.home.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obdenix.msirm.base.app.R;

import java.util.List;

public abstract class BaseRvQuickAdapter<T> extends BaseQuickAdapter<T, BaseRvViewHolder> {

    public BaseRvQuickAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected abstract void convert(@NonNull BaseRvViewHolder helper, T item);

    /**
     * 设置无数据时的布局
     */
    public void setNoDataLayout() {
        // The empty layout is inflated with getRecyclerView() as its parent. Use an overload that
        // takes a RecyclerView when another parent is needed.
        setEmptyView(R.layout.layout_base_rv_empty, getRecyclerView());
    }

    /**
     * 设置无数据的布局
     *
     * @param layout 布局资源
     */
    public void setNoDataLayout(int layout) {
        setEmptyView(layout, getRecyclerView());
    }

    /**
     * 设置无数据时的布局
     *
     * @param view 要设置布局的view
     */
    public void setNoDataLayout(RecyclerView view) {
        setEmptyView(R.layout.layout_base_rv_empty, view);
    }

    /**
     * 设置无数据的布局
     *
     * @param layout 布局资源
     * @param view   要设置布局的view
     */
    public void setNoDataLayout(int layout, RecyclerView view) {
        setEmptyView(layout, view);
    }
}
