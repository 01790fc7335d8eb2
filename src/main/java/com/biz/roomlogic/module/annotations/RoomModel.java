/*
 * Annotation type holding one int constant, MODE_VOICE, equal to 0.
 */
package com.biz.roomlogic.module.annotations;

public @interface RoomModel {
    int MODE_VOICE = 0;
}
