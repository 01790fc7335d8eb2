/*
 * One offline package for a bid on disk. After construction, init points the object at a
 * directory, resolves the verify, signature and config files through OfflineUtils, and parses the
 * config into a PackageEntity. The version getters answer from that parsed config. Usage
 * timestamps in a PackageUsage decide when an update check is due, and the refresh methods stamp
 * them.
 */
package com.biz.olweb.entity;

import android.text.TextUtils;

import com.biz.olweb.offline.OfflineUtils;
import com.biz.utils.module_log.LogUtils;

import java.io.File;
import java.io.IOException;

/**
 * 对应一个离线包
 */
public class OfflinePackage {
    private static final String TAG = OfflinePackage.class.getSimpleName();

    /**
     * 业务标识
     */
    public String bid;

    /**
     * 离线包相关信息
     */
    public PackageEntity configs;

    /**
     * 使用情况
     */
    public PackageUsage usages;

    /**
     * 离线包的根目录
     */
    private String packageDir;

    /**
     * 校验文件
     */
    public File verifyJsonFile;

    /**
     * 签名文件
     */
    public File verifySigFile;

    /**
     * 信息文件
     */
    public File configJsonFile;

    /**
     * 通过业务标识，构造一个离线包对象
     */
    public OfflinePackage(String bid) {
        this.bid = bid;
    }

    /**
     * Call before the version getters: until then configJsonFile is null and they return defaults.
     */
    public void init(String packageDir) {
        this.packageDir = packageDir;
        this.verifyJsonFile = OfflineUtils.getPackageVerifyFile(this.packageDir);
        this.verifySigFile = OfflineUtils.getPackageSignatureFile(this.packageDir);
        this.configJsonFile = OfflineUtils.getPackageConfigFile(this.packageDir);

        // If reading fails, the IOException is only logged and configs keeps its previous value,
        // null on a first call.
        try {
            this.configs = OfflineUtils.readPackageConfigs(this.packageDir);
        } catch (IOException e) {
            LogUtils.e(e);
        }
    }

    public void setUsages(PackageUsage usages) {
        this.usages = usages;
    }

    public String getPackageDir() {
        return packageDir;
    }

    public boolean isPackageExists() {
        return !TextUtils.isEmpty(packageDir) && new File(packageDir).exists();
    }

    public long getVersion() {
        long result = 0;

        // A missing or empty config file yields 0, even if configs was parsed earlier.
        if (configJsonFile == null || !this.configJsonFile.exists() || this.configJsonFile.length() <= 0)
            return result;

        if (configs != null)
            return configs.getVersion();

        return result;
    }

    public String getVersionStr() {
        String result = "";

        if (configJsonFile == null || !this.configJsonFile.exists() || this.configJsonFile.length() <= 0)
            return result;

        if (configs != null)
            return configs.getVersionStr();

        return result;
    }

    public String getGameVersion(){
        String result = "";

        if (configJsonFile == null || !this.configJsonFile.exists() || this.configJsonFile.length() <= 0)
            return result;

        if (configs != null)
            return configs.getGameversion();

        return result;
    }

    /**
     * Compares elapsed seconds with frequency times 60, so frequency is in minutes. With frequency
     * 30 the limit is 1800 s: a check 1200 s ago gives false, 2000 s ago gives true. Without
     * configs it returns false.
     */
    public boolean needCheckUpdate() {
        if (usages == null)
            usages = new PackageUsage(bid);

        if (configs != null) {
            long until = (System.currentTimeMillis() - this.usages.lastCheckUpdateTime) / 1000;
            return until > (60 * configs.getCheckUpdateFrequency());
        }

        return false;
    }

    public long getLastVisitTime() {
        return this.usages != null ? this.usages.lastVisitTime : 0;
    }

    /**
     * Returns the current time even when usages is null, but stores it only when usages exists.
     */
    public long refreshLastVisitTime() {
        long current = System.currentTimeMillis();
        if (usages != null) {
            usages.lastVisitTime = current;
        }

        return current;
    }

    public long refreshLastCheckUpdateTime() {
        long current = System.currentTimeMillis();

        if (usages != null) {
            usages.lastCheckUpdateTime = current;
        }

        return current;
    }

    public long getLastCheckUpdateTime() {
        return (this.usages != null ? this.usages.lastCheckUpdateTime : 0);
    }
}
