/*
 * Defines callback type constants numbered one through five for recorder start, stop, overlong
 * recording, limit exceeded and error; no methods.
 */
package com.biz.media.audio.record;

public interface RecordCallBack {

    /**
     * 录音机开始录音的回调
     */
    int TYPE_CALLBACK_RECORD_START      = 1;
    /**
     * 录音机结束录音的回调
     */
    int TYPE_CALLBACK_RECORD_STOP       = 2;
    /**
     * 录音机录音时间过长的回调
     */
    int TYPE_CALLBACK_RECORD_LABORIOUS  = 3;
    /**
     * 录音机录音时间超出上限的回调
     */
    int TYPE_CALLBACK_RECORD_RELAX      = 4;
    /**
     * 录音机发生错误的回调
     */
    int TYPE_CALLBACK_RECORD_ERROR      = 5;
}
