package com.biz.widget.pageIndicator;

/**
 * A page indicator fed by an IndicatorAdapter, which tells it through DataSetObserver when its
 * items change.
 */
public interface Indicator {

    interface DataSetObserver {
        void onChange();
    }
}
