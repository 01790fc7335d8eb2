/*
 * Holds one boolean show flag that starts false; setShowDialog returns this so it can be chained.
 */
package com.biz.chatapi.event;

public class ShowGameDialogEvent {

    private boolean showDialog;

    public boolean isShowDialog() {
        return showDialog;
    }

    public ShowGameDialogEvent setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
        return this;
    }
}
