/*
 * UI hooks for a web container: title, header bar visibility, and UI or title buttons set from
 * parameter objects; changeTitleBtn takes either StatusParams or UIParams.
 */
package com.biz.olweb.listener;

import android.webkit.WebView;

import com.biz.olweb.entity.SetUIBtnParams;
import com.biz.olweb.entity.SetUIParams;
import com.biz.olweb.entity.StatusParams;
import com.biz.olweb.entity.UIParams;

public interface OLUICallback {

    void changeTitleBtn(StatusParams bean);

    void onReceivedTitle(WebView view, String title);

    void uiSetUI(SetUIParams params);

    void uiShowHeaderBar(boolean show);

    void uiSetUIButton(SetUIBtnParams bean);

    void changeTitleBtn(UIParams data);
}
