/*
 * Lifecycle contract for a beauty renderer: creation, its control view, GL surface events and
 * final teardown.
 */
package com.biz.yuanyue.camera.beauty;

import android.view.View;
import android.view.ViewGroup;

public interface IBeautyRenderer {

    IBeautyRenderer create();

    void init();


    View getControlView(ViewGroup parent);

    void onSurfaceCreated();

    void onDrawFrame();

    void onSurfaceDestroyed();

    void onDestroy();
}
