package com.biz.olweb.bsdiff;

import com.biz.olweb.OLKit;
import com.biz.utils.ReLinkerUtils;
import com.biz.utils.module_log.LogUtils;

public class BsdiffUtil {

    private static final String LIB_NAME = "bsdiff";

    private BsdiffUtil() {


    }

    static {
        // Falls back to ReLinker when the plain load fails. That path needs OLKit already
        // initialised, because the context comes from its config.
        try {
            System.loadLibrary(LIB_NAME);
        } catch (Throwable e) {
            try {
                ReLinkerUtils.loadLibrary(OLKit.getContext(), LIB_NAME);
            } catch (Exception e1) {
                LogUtils.e(e);
            }
        }
    }

    /**
     * native 方法, 用补丁文件生成新文件
     *
     * @param oldfile   旧文件路径
     * @param newfile   新文件路径
     * @param patchfile 补丁文件路径
     */
    public static native int apply_patch(String oldfile, String newfile, String patchfile);
}
