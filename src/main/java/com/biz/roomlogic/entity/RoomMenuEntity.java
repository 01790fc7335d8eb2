/*
 * Describes one room menu item by id, label, icon and a red-dot flag. It also defines the int type
 * codes and String keys used for menu items. The name, icon and red-dot setters return this, so an
 * item can be built in one chain. setId returns void and cannot be part of that chain.
 */
package com.biz.roomlogic.entity;

public class RoomMenuEntity {

    /**
     * The type codes run from 0 to 12 with no gaps or repeats.
     */
    public static final int TYPE_MUSIC = 0;
    public static final int TYPE_DICE = 1;
    public static final int TYPE_TIGER_MACHINE = 2;
    public static final int TYPE_FINGER_GUESS = 3;
    public static final int TYPE_ROOM_SETTING = 4;
    public static final int TYPE_ADMIN_LIST = 5;
    public static final int TYPE_SHARE = 6;
    public static final int TYPE_CLEAN_CHAT = 7;
    public static final int TYPE_CLEAN_MINIROOM = 8;
    public static final int TYPE_CLEAN_REPORTROOM = 9;
    public static final int TYPE_CLEAN_EXITROOM = 10;
    public static final int TYPE_CLEAN_ROOMSETNOTICE = 11;
    public static final int TYPE_CLEAN_ROOMSETMANAGE = 12;

    /**
     * There are seven KEY_CLICKED_MENU_ keys against thirteen type codes, so not every type has
     * its own key.
     */
    public static final String KEY_CLICK_MENU = "key_click_menu";
    public static final String KEY_CLICKED_MENU_CLEAN = "key_clicked_menu_clean";
    public static final String KEY_CLICKED_MENU_ADMIN = "key_clicked_menu_admin";
    public static final String KEY_CLICKED_MENU_SETTING = "key_clicked_menu_setting";
    public static final String KEY_CLICKED_MENU_SHARE = "key_clicked_menu_share";
    public static final String KEY_CLICKED_MENU_TIGER_MACHINE = "key_clicked_menu_tiger_machine";
    public static final String KEY_CLICKED_MENU_DICE = "key_clicked_menu_dice";
    public static final String KEY_CLICKED_MENU_FINGER_GUESS = "key_clicked_menu_finger_guess";

    /**
     * Nothing here checks this value against the TYPE_ codes.
     */
    private int id;
    private String name;
    private int iconId;
    /**
     * Starts false, so a new item shows no red dot until setShowRed(true) is called.
     */
    private boolean showRed = false;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public RoomMenuEntity setName(String name) {
        this.name = name;
        return this;
    }

    public int getIconId() {
        return iconId;
    }

    public RoomMenuEntity setIconId(int iconId) {
        this.iconId = iconId;
        return this;
    }

    public boolean isShowRed() {
        return showRed;
    }

    public RoomMenuEntity setShowRed(boolean showRed) {
        this.showRed = showRed;
        return this;
    }
}
