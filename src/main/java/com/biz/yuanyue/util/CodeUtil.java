/*
 * Reads only the first clip item. A missing clipboard service, an empty clip, or an item without
 * text (such as a URI) gives an empty string. Clearing puts an empty plain-text clip there, so a
 * later read returns an empty string too.
 */
package com.biz.yuanyue.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** The clipboard's text (an inviter's share id may be on it) and clearing it. */
public class CodeUtil {

    public static String getClipBoardContent(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = manager == null ? null : manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }

    public static void clearClipBoard(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText(null, ""));
        }
    }
}
