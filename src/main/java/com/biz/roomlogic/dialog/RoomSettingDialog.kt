/*
 * Declares RoomSettingDialog as a class with no members and no base type.
 */
package com.biz.roomlogic.dialog

class RoomSettingDialog {
}
