/*
 * Decides whether a page may use an installed offline package, and keeps packages current.
 * getPackage lazily loads and caches package state, and preProcessPackage checks expiry and
 * integrity and may start checkUpdate. checkUpdate runs check on a single worker thread; check
 * asks the server, download fetches the file, and install runs back on the worker to patch, unzip,
 * verify and swap folders. The checking set allows one run per bid, and each ending path removes
 * the bid again. The verified set caches integrity results until a new install.
 */
package com.biz.olweb.offline;

import android.text.TextUtils;

import com.biz.olweb.OLKit;
import com.biz.olweb.bsdiff.BsdiffUtil;
import com.biz.olweb.config.DownloadListener;
import com.biz.olweb.download.DownloadNotificationCenter;
import com.biz.olweb.download.DownloadStatus;
import com.biz.olweb.download.OLDownloadCallback;
import com.biz.olweb.download.OfflinePackageDownloader;
import com.biz.olweb.download.PackageDownloadTask;
import com.biz.olweb.download.UnzipStatus;
import com.biz.olweb.entity.OfflinePackage;
import com.biz.olweb.entity.PackageEntity;
import com.biz.olweb.server.OLUsageService;
import com.biz.utils.FileUtils;
import com.biz.utils.module_log.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Offline packages (see OfflineUtils for their layout): which one a page may use, and keeping
 * each up to date. checkUpdate asks the server at OLKit's base URL + CHECK_PATH (form fields bid
 * and version; the answer's data is a PackageEntity, plus "patch": the URL of a bsdiff patch from
 * the sent version's zip, when there is one), downloads the zip or the patch through OLKit's
 * download server, patches, unzips, verifies and swaps the new folder in.
 */
public class OLPackageManager {

    private static final String TAG = "OLPackageManager";

    public static final String CHECK_PATH = "offline/check";

    /**
     * preProcessPackage's answers: 1 is the only one under which a page may use the package.
     */
    public static final int PACKAGE_OK = 1;
    public static final int PACKAGE_NONE = 0;
    public static final int PACKAGE_EXPIRED = -1;
    public static final int PACKAGE_BROKEN = -2;

    /**
     * Loaded package state by bid, filled lazily by getPackage and dropped on install so the new
     * folder is reloaded.
     */
    private final Map<String, OfflinePackage> packages = new ConcurrentHashMap<>();
    /**
     * Bids whose folder passed verifyPackage since they were loaded; cleared on install so the new
     * folder is checked again on first use.
     */
    private final Set<String> verified = ConcurrentHashMap.newKeySet();
    /**
     * Bids with a check or download in flight; the return value of add decides which caller gets
     * to run.
     */
    private final Set<String> checking = ConcurrentHashMap.newKeySet();
    private final OLUsageService usageService = new OLUsageService();
    /**
     * A single thread runs checks and installs in submission order, so two installs never move
     * package folders at once.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private static final class SingleHolder {
        private static final OLPackageManager instance = new OLPackageManager();
    }

    public static OLPackageManager getInstance() {
        return SingleHolder.instance;
    }

    private OLPackageManager() {
    }

    /**
     * A bid counts as installed only when its folder exists; the loaded package, with its usage
     * record, is cached so later calls skip the disk.
     */
    private OfflinePackage getPackage(String bid) {
        OfflinePackage pkg = packages.get(bid);
        if (pkg == null) {
            File dir = OfflineUtils.getPackageDir(bid);
            if (!dir.isDirectory()) {
                return null;
            }
            pkg = new OfflinePackage(bid);
            pkg.init(dir.getAbsolutePath());
            pkg.setUsages(usageService.readPackageUsage(bid));
            packages.put(bid, pkg);
        }
        return pkg;
    }

    /**
     * Answers NONE with no folder or config, EXPIRED past the expiry time, BROKEN when files fail
     * their checksums, and otherwise records the visit and answers OK.
     */
    public int preProcessPackage(String bid, String originUrl) {
        OfflinePackage pkg = getPackage(bid);
        if (pkg == null || pkg.configs == null) {
            return PACKAGE_NONE;
        }
        // expired is a time in ms; 0 means the package never expires
        long expired = pkg.configs.getExpired();
        // E.g. expired 1000 with the clock at 2000 gives PACKAGE_EXPIRED, while expired 0 never
        // does.
        if (expired > 0 && expired < System.currentTimeMillis()) {
            return PACKAGE_EXPIRED;
        }
        // The full md5 pass runs only on the first use after loading; later calls rely on the
        // cached result.
        if (!verified.contains(bid)) {
            if (!OfflineUtils.verifyPackage(pkg.getPackageDir())) {
                return PACKAGE_BROKEN;
            }
            verified.add(bid);
        }
        usageService.updateLastVisitTime(bid, pkg.refreshLastVisitTime());
        // the page uses this package now; a newer one, once its check is due, is for later visits
        if (pkg.needCheckUpdate()) {
            // No callback here, so the outcome is seen only through the progress helper and
            // notifications.
            checkUpdate(bid, originUrl, null);
        }
        return PACKAGE_OK;
    }

    /**
     * Answers 0 when nothing is installed, the same value check sends to the server in that case.
     */
    public long getVersion(String bid) {
        OfflinePackage pkg = getPackage(bid);
        return pkg == null ? 0 : pkg.getVersion();
    }

    public void closeDatabase() {
        usageService.closeDatabase();
    }

    /**
     * Asks the server for a newer package once the installed package's check frequency (minutes,
     * from its config.json) has passed, at once when none is installed; callback (may be null)
     * hears the end: success with the package folder, also when nothing newer was there.
     */
    public void checkUpdate(final String bid, String originUrl, final OLDownloadCallback callback) {
        if (TextUtils.isEmpty(bid)) {
            return;
        }
        final OfflinePackage pkg = getPackage(bid);
        // An installed package whose check is not yet due is answered at once as not updated, with
        // no server call; a package without config counts as due.
        if (pkg != null && pkg.configs != null && !pkg.needCheckUpdate()) {
            notUpdated(bid, callback);
            return;
        }
        if (!checking.add(bid)) {
            // a check for this package is already running: answer with the package installed now
            if (callback != null) {
                if (pkg != null) {
                    callback.onDownloadSuccess(bid, pkg.getPackageDir());
                } else {
                    callback.onDownloadFail(bid, "check already running");
                }
            }
            return;
        }
        // Any exception from check, such as a network error or malformed JSON, releases the bid
        // and is reported as a failure.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    check(bid, pkg, callback);
                } catch (Exception e) {
                    LogUtils.e(TAG, e);
                    checking.remove(bid);
                    failed(bid, e.toString(), callback);
                }
            }
        });
    }

    private void check(String bid, OfflinePackage pkg, OLDownloadCallback callback) throws Exception {
        // Sending 0 when nothing is installed makes any server version above 0 count as newer.
        long current = pkg == null ? 0 : pkg.getVersion();
        Map<String, String> params = new HashMap<>();
        params.put("bid", bid);
        params.put("version", String.valueOf(current));
        String body = OLKit.getHttpClient().doPost(OLKit.getBaseUrl() + CHECK_PATH, params, null);
        // The last-check time is stored as soon as the server answers and before the answer is
        // parsed, so a malformed answer still postpones the next check.
        if (pkg != null) {
            usageService.updateLastCheckUpdateTime(bid, pkg.refreshLastCheckUpdateTime());
        }
        org.json.JSONObject data = new org.json.JSONObject(body).optJSONObject("data");
        PackageEntity entity = data == null ? null : PackageEntity.fromJson(data.toString());
        // Nothing is downloaded when the answer has no data, no zip URL, or a version not above
        // the current one; e.g. current 5 and server 5 answers as not updated.
        if (entity == null || entity.getVersion() <= current || TextUtils.isEmpty(entity.getUrl())) {
            checking.remove(bid);
            notUpdated(bid, callback);
            return;
        }
        PackageDownloadTask task = new PackageDownloadTask();
        task.bid = bid;
        // Versions are narrowed to int with a cast for the task.
        task.curVersion = (int) current;
        task.newVersion = (int) entity.getVersion();
        String patch = data.optString("patch");
        // A patch is used only when a package is installed, the answer names a patch and the base
        // zip exists; otherwise the full zip is fetched.
        if (pkg != null && !TextUtils.isEmpty(patch) && OfflineUtils.getPackageZip(bid).isFile()) {
            task.url = patch;
            task.downloadType = PackageDownloadTask.DOWNLOAD_TYPE_PATCH;
        } else {
            task.url = entity.getUrl();
            task.downloadType = PackageDownloadTask.DOWNLOAD_TYPE_ZIP;
        }
        download(task, entity, callback);
    }

    private void download(final PackageDownloadTask task, final PackageEntity entity, final OLDownloadCallback callback) {
        final String bid = task.bid;
        // When the downloader does not record the URL, the bid is released and the run ends
        // without any callback or notification.
        if (!OfflinePackageDownloader.getInstance().recordDownloadTask(task.url)) {
            checking.remove(bid);
            return;
        }
        DownloadHelper.getInstance().updateProgress(DownloadHelper.TYPE_DOWNLOAD_START, 0, bid, null);
        DownloadNotificationCenter.getInstance().sendNotification(DownloadStatus.TYPE_DOWNLOAD_START, bid);
        if (callback != null) {
            callback.onDownloadStart(bid);
        }
        // Files land in <home>/tmp named bid-newVersion plus .patch or .zip, e.g. "news-7.zip".
        File tmp = new File(OfflineUtils.getHomeDir(), "tmp");
        tmp.mkdirs();
        String fileName = bid + "-" + task.newVersion + (task.downloadType == PackageDownloadTask.DOWNLOAD_TYPE_PATCH ? ".patch" : ".zip");
        OLKit.getDownloadServer().startDownload(task.url, tmp.getAbsolutePath(), fileName, new DownloadListener() {
            @Override
            public void onDownloadProgress(String url, int progress, long currentBytes, long totalBytes) {
                task.curSize = currentBytes;
                task.totalSize = totalBytes;
                // The download percent is scaled to the helper's maximum, e.g. 50 with a maximum
                // of 80 shows 40.
                int shown = progress * DownloadHelper.getInstance().getDownloadMaxProgress() / 100;
                DownloadHelper.getInstance().updateProgress(DownloadHelper.TYPE_DOWNLOADING, shown, bid, null);
                DownloadNotificationCenter.getInstance().sendNotification(DownloadStatus.TYPE_DOWNLOADING, bid, shown);
                if (callback != null) {
                    callback.onDownloadProgress(bid, shown, totalBytes);
                }
            }

            @Override
            public void onDownloadSuccess(String url, final String filePath, long totalBytes) {
                // The URL is unrecorded before install is queued, and install is handed to the
                // worker so unzipping and folder moves run there, not on the download callback.
                OfflinePackageDownloader.getInstance().unRecordDownloadTask(url);
                worker.execute(new Runnable() {
                    @Override
                    public void run() {
                        install(task, entity, new File(filePath), callback);
                    }
                });
            }

            @Override
            public void onDownloadFail(String url) {
                OfflinePackageDownloader.getInstance().unRecordDownloadTask(url);
                checking.remove(bid);
                failed(bid, "download failed: " + url, callback);
            }
        });
    }

    /**
     * Runs on the worker: the downloaded file (the zip, or a patch to the kept zip) becomes the
     * package's folder once it unzips and verifies as the version the server named.
     */
    private void install(PackageDownloadTask task, PackageEntity entity, File downloaded, OLDownloadCallback callback) {
        String bid = task.bid;
        File home = OfflineUtils.getHomeDir();
        File zip = downloaded;
        File staging = new File(home, bid + ".new");
        File old = new File(home, bid + ".old");
        try {
            if (task.downloadType == PackageDownloadTask.DOWNLOAD_TYPE_PATCH) {
                // The patch rebuilds the full new zip, bid-newVersion.zip in the tmp folder, from
                // the kept zip; the patch file is deleted whether or not this succeeds.
                zip = new File(downloaded.getParentFile(), bid + "-" + task.newVersion + ".zip");
                int result = BsdiffUtil.apply_patch(OfflineUtils.getPackageZip(bid).getAbsolutePath(), zip.getAbsolutePath(), downloaded.getAbsolutePath());
                downloaded.delete();
                if (result != 0) {
                    // the patch doesn't fit the kept zip: fetch the whole package instead
                    LogUtils.w(TAG, "patch failed for " + bid + ", downloading the zip");
                    task.downloadType = PackageDownloadTask.DOWNLOAD_TYPE_ZIP;
                    task.url = entity.getUrl();
                    // The fallback re-enters download with the bid still in checking, so the bid
                    // stays busy until that second run ends.
                    download(task, entity, callback);
                    return;
                }
            }
            notifyUnzip(UnzipStatus.TYPE_UNZIP_ING, bid, 0f);
            // Leftovers of an earlier failed install are cleared before unzipping.
            FileUtils.deleteAllFilesSafely(staging);
            if (!FileUtils.unzip(null, zip.getAbsolutePath(), staging.getAbsolutePath(), false)) {
                throw new IOException("unzip failed");
            }
            PackageEntity unpacked = OfflineUtils.readPackageConfigs(staging.getAbsolutePath());
            // The unpacked config must name the same bid and exactly the version the server
            // announced, and every file must match verify.json; otherwise the failure path clears
            // the staging folder.
            if (!TextUtils.equals(unpacked.getBid(), bid) || unpacked.getVersion() != entity.getVersion()
                    || !OfflineUtils.verifyPackage(staging.getAbsolutePath())) {
                throw new IOException("package " + bid + " does not verify");
            }
            notifyUnzip(UnzipStatus.TYPE_UNZIP_ING, bid, 0.5f);
            File dir = OfflineUtils.getPackageDir(bid);
            FileUtils.deleteAllFilesSafely(old);
            // On a first install there is no folder, so the move is skipped.
            if (dir.exists() && !dir.renameTo(old)) {
                throw new IOException("can't move " + dir);
            }
            if (!staging.renameTo(dir)) {
                throw new IOException("can't move " + staging);
            }
            // The previous version is deleted only once the new folder is in place.
            FileUtils.deleteAllFilesSafely(old);
            File kept = OfflineUtils.getPackageZip(bid);
            kept.getParentFile().mkdirs();
            // The zip just installed becomes the base for the next patch: it sits in tmp, so it is
            // copied to the kept location and the tmp file deleted.
            if (!zip.equals(kept)) {
                FileUtils.copyFile(zip, kept);
                zip.delete();
            }
            // The cached package is dropped so getPackage reloads it from the new folder, carrying
            // over the usage record of the previous load; clearing verified forces a fresh
            // integrity check.
            OfflinePackage previous = packages.remove(bid);
            verified.remove(bid);
            OfflinePackage installed = getPackage(bid);
            if (previous != null && installed != null) {
                installed.setUsages(previous.usages);
            }
            if (installed != null) {
                // The install counts as a check, so the next check waits a full frequency period.
                usageService.updateLastCheckUpdateTime(bid, installed.refreshLastCheckUpdateTime());
            }
            // The bid is released before success is reported, so a callback may start another
            // check for it.
            checking.remove(bid);
            notifyUnzip(UnzipStatus.TYPE_UNZIP_SUC, bid, 1f);
            DownloadHelper.getInstance().updateProgress(DownloadHelper.TYPE_DOWNLOAD_SUC, 100, bid, null);
            DownloadNotificationCenter.getInstance().sendNotification(DownloadStatus.TYPE_DOWNLOAD_SUC, bid, dir.getAbsolutePath());
            if (callback != null) {
                callback.onDownloadSuccess(bid, dir.getAbsolutePath());
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            FileUtils.deleteAllFilesSafely(staging);
            // The downloaded or patched zip in tmp is deleted, while the kept base zip is left in
            // place for later patches.
            if (!zip.equals(OfflineUtils.getPackageZip(bid))) {
                zip.delete();
            }
            checking.remove(bid);
            DownloadNotificationCenter.getInstance().sendNotification(UnzipStatus.TYPE_UNZIP_FAIL, bid);
            failed(bid, e.toString(), callback);
        }
    }

    /**
     * Unzip stages map their fraction through getOtherProgress and report it to the helper as
     * DOWNLOADING, while the notification carries the unzip status.
     */
    private void notifyUnzip(int status, String bid, float percent) {
        int progress = DownloadHelper.getInstance().getOtherProgress(percent);
        DownloadHelper.getInstance().updateProgress(DownloadHelper.TYPE_DOWNLOADING, progress, bid, null);
        DownloadNotificationCenter.getInstance().sendNotification(status, bid, progress);
    }

    /**
     * The callback still hears success with the current folder when a package is installed, and
     * failure only when nothing is installed.
     */
    private void notUpdated(String bid, OLDownloadCallback callback) {
        DownloadHelper.getInstance().updateProgress(DownloadHelper.TYPE_NOT_UPDATE, 100, bid, null);
        DownloadNotificationCenter.getInstance().sendNotification(DownloadStatus.TYPE_NOT_UPDATE, bid);
        if (callback != null) {
            OfflinePackage pkg = getPackage(bid);
            if (pkg != null) {
                callback.onDownloadSuccess(bid, pkg.getPackageDir());
            } else {
                callback.onDownloadFail(bid, "no package");
            }
        }
    }

    /**
     * Reports progress 0, and the same message reaches both the notification and the callback.
     */
    private void failed(String bid, String message, OLDownloadCallback callback) {
        DownloadHelper.getInstance().updateProgress(DownloadHelper.TYPE_DOWNLOAD_FAIL, 0, bid, null);
        DownloadNotificationCenter.getInstance().sendNotification(DownloadStatus.TYPE_DOWNLOAD_FAIL, bid, message);
        if (callback != null) {
            callback.onDownloadFail(bid, message);
        }
    }
}
