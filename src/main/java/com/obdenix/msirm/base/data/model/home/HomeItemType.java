/*
 * Six home section kinds; their ordinals run from 0 for RECOMMEND to 5 for NEWS.
 */
package com.obdenix.msirm.base.data.model.home;

public enum HomeItemType {
    RECOMMEND,
    PRODUCT_NAME,
    PRODUCT,
    RESEARCH_NAME,
    RESEARCH,
    NEWS
}
