/*
 * Abstract data source for a page indicator: subclasses supply the item count and a view per
 * position, and notifyDataSetChanged signals every registered Indicator.DataSetObserver in turn.
 * The loop flag is only stored here, for whoever reads isLoop.
 */
package com.biz.widget.pageIndicator;

import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class IndicatorAdapter {

    private boolean isLoop;

    public boolean isLoop() {
        return isLoop;
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    public abstract int getCount();

    public abstract View getView(int position, View inflate, ViewGroup container);


    /**
     * LinkedHashSet notifies observers in registration order and ignores a repeated registration
     * of the same observer, so each one is called once per change.
     */
    private Set<Indicator.DataSetObserver> observers = new LinkedHashSet<>(2);

    public void notifyDataSetChanged() {
        for (Indicator.DataSetObserver observer : observers) {
            observer.onChange();
        }
    }

    public void registDataSetObserver(Indicator.DataSetObserver observer) {
        observers.add(observer);
    }

    public void unRegistDataSetObserver(Indicator.DataSetObserver observer) {
        observers.remove(observer);
    }
}
