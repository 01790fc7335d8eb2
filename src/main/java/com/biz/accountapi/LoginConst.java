/*
 * Holds shared string constants, such as the storeType key with its four type values, and keys for
 * ids, item type and source.
 */
package com.biz.accountapi;

public interface LoginConst {
    String STORE_TYPE = "storeType";
    String TYPE_ALL = "all";
    String TYPE_EFFECTS = "effects";
    String TYPE_HEADGEAR = "headgear";
    String TYPE_OWNED = "owned";

    String CLICK_STORE_KEY = "click_store_key_";
    String HAS_NEW_STORE = "has_new_store";

    String HIDE_MSG_BTN = "hide_msg_btn";


    String UID = "actor_id";
    String ITEM_TYPE = "itemType";
    String SOURCE = "source";
}
