package com.obdenix.mobi.widget.view.popup.listener;

public interface OnDragChangeListener {
    /**
     * 释放动作
     */
    void onRelease();

    /**
     * 拖拽
     * @param positionIndex 当前操作图片的位置
     * @param offsetX 当前X方向的偏移量
     * @param offsetY 当前Y方向的偏移量
     */
    void onDragChange(int positionIndex, float offsetX, float offsetY);

}
