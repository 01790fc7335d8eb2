/*
 * Carries a single show flag, false by default, set through the chainable setShowDialog and read
 * with isShowDialog.
 */
package com.biz.chatapi.event;

public class ShareDialogEvent {

    private boolean showDialog;

    public boolean isShowDialog() {
        return showDialog;
    }

    public ShareDialogEvent setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
        return this;
    }
}
