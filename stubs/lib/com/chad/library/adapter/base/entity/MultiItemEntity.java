/*
 * A stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base), which no
 * registry here serves, written from this project's callers. Only what they use is here.
 */
package com.chad.library.adapter.base.entity;

/**
 * A list row that names its own view type (BaseMultiItemEntity, HomeBaseData).
 */
public interface MultiItemEntity {
    int getItemType();
}
