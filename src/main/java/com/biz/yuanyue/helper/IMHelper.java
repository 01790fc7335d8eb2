/*
 * Builds the ARouter bundle the chat page reads, then navigates from the given context. The bundle
 * holds the other user's id as a string under "uid", plus the nickname and sex.
 */
package com.biz.yuanyue.helper;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.biz.chatapi.ChatPath;

/** Opens the one-to-one chat page ("/chat/page") with a user. */
public class IMHelper {

    public static void toChat(Context context, String nickName, int otherId, int sex) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", String.valueOf(otherId));
        bundle.putString("nickName", nickName);
        bundle.putInt("sex", sex);
        ARouter.getInstance().build(ChatPath.CHAT_PAGE).with(bundle).navigation(context);
    }
}
