package com.biz.olweb.bsdiff;

import com.biz.utils.module_log.LogUtils;

import io.sigpipe.jbsdiff.Patch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public class BsdiffUtil {

    private BsdiffUtil() {


    }

    /**
     * 用补丁文件生成新文件 (bsdiff 格式, 由 jbsdiff 应用)
     *
     * @param oldfile   旧文件路径
     * @param newfile   新文件路径
     * @param patchfile 补丁文件路径
     * @return 0 成功, -1 失败
     */
    public static int apply_patch(String oldfile, String newfile, String patchfile) {
        try (OutputStream out = new FileOutputStream(newfile)) {
            Patch.patch(Files.readAllBytes(new File(oldfile).toPath()), Files.readAllBytes(new File(patchfile).toPath()), out);
            return 0;
        } catch (Exception e) {
            LogUtils.e(e);
            new File(newfile).delete();
            return -1;
        }
    }
}
