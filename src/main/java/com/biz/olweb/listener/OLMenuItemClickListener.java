/*
 * Callback receiving a clicked view and its OLMenu item.
 */
package com.biz.olweb.listener;

import android.view.View;

import com.biz.olweb.entity.OLMenu;

public interface OLMenuItemClickListener {

    void onMenuClicked(View v, OLMenu menu);

}
