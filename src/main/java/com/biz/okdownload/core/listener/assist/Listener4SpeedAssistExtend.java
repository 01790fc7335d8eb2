package com.biz.okdownload.core.listener.assist;

public class Listener4SpeedAssistExtend {

    /**
     * The speed model OkDownload keeps for a task, handed to infoReady.
     */
    public static class Listener4SpeedModel {
        final com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend.Listener4SpeedModel model;

        public Listener4SpeedModel(com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend.Listener4SpeedModel model) {
            this.model = model;
        }
    }
}
