/*
 * Loads translated string tables for the app's language and keeps one process-wide instance whose
 * key-to-text map serves the getString lookups. A language is applied by copying "<code>.zip" out
 * of the assets into a cache folder, extracting it, parsing its strings.xml into the map, and
 * saving the code to key-value storage so the next construction restores it. init must run before
 * getInstance, since the constructor and hasLang throw without a config. English, or a code
 * missing from the configured list, empties the map so lookups fall back to app resources, and
 * LanguageNotification observers hear about restored or switched languages.
 */
package com.biz.language;

import android.Manifest;
import android.text.TextUtils;
import android.util.Xml;

import com.biz.language.net.ILocalNet;
import com.biz.utils.AppDirUtils;
import com.biz.utils.FileUtils;
import com.biz.utils.SerializeUtil;
import com.biz.utils.UtilKit;
import com.biz.utils.kv.KVDelegate;
import com.biz.utils.module_log.LogUtils;
import com.biz.utils.module_log.TimeLog;
import com.biz.utils.module_thread.task.AbsJob;
import com.biz.utils.module_thread.task.ThreadPool;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class LanguageController {
    /**
     * Folder name under the home path where zips are copied and extracted; getLangCatchFile builds
     * the full path from it.
     */
    private static final String STORAGE_PATH = AppDirUtils.SYSTEM_SEPARATOR + "language";

    private static final String TAG = "LanguageController";

    /**
     * Resource id 0 means "no resource", and getString then skips the fallback to app resources.
     */
    public static final int INVALID_ID = 0;
    private static final String ENGLISH = "English";

    private static final String[] WRITE_READ_STORAGE_PERMISSION = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    private static final int MSG_CHANGE_LANGUAGE = 1;
    private static final int MSG_UPDATE_LANGUAGE = 2;
    private static final int MSG_UPZIP_LANGUAGE = 3;
    /**
     * Name of the file in the cache root that holds the serialized LocalInfo written by
     * unLanguageZip.
     */
    private static final String CONFIG_PATH = "config.json";
    private static final String EN = "en";

    /** 配置文件 */
    private static LanguageConfig mConfig;

    /** 本地化网络接口 */
    private ILocalNet net;

    /**
     * Maps string keys to translated text, and an empty map means app resources are used. It is a
     * ConcurrentHashMap because pool jobs clear and refill it while getString may read it from
     * other threads.
     */
    private Map<String, String> languageMap = new ConcurrentHashMap<>();

    /**
     * Volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile LanguageController controller;

    /**
     * Short code of the applied language, such as "en", which is also saved under
     * LocalConst.CURRENT_LOCAL.
     */
    private String currentLanguage;

    /**
     * Display name restored from LocalConst.CURRENT_LONG_LANG or set through setLanguageName.
     */
    private String languageName;
    /**
     * Asset zip name for a code: "fr" gives "fr.zip".
     */
    private static String getAssetUrl(String lang) {
        return lang + ".zip";
    }

    /**
     * True when no translation is loaded, as for English or before any load.
     */
    public boolean isEmpty() {
        return languageMap.size() == 0;
    }

    public static LanguageController getInstance() {
        if (controller == null) {
            synchronized (LanguageController.class) {
                if (controller == null) {
                    controller = new LanguageController();
                }
            }
        }
        return controller;
    }

    /**
     * Restores the saved language. No saved code loads nothing, and a code not in the language
     * list is replaced by English in both stored keys. English leaves the map empty, and any other
     * code is extracted, parsed and announced to observers. Exceptions are logged, and the state
     * reached so far is kept.
     */
    private LanguageController() {
        checkConfig();
        net = mConfig.getNet();
        LogUtils.i(TAG, "init");
        if (TextUtils.isEmpty(currentLanguage)) {
            TimeLog tl = new TimeLog(TAG);
            try {
                currentLanguage = KVDelegate.getInstance().getString(LocalConst.CURRENT_LOCAL, "");
                LogUtils.i(TAG, "currentLanguage =" + currentLanguage);
                if (TextUtils.isEmpty(currentLanguage)) {
                    tl.end();
                    return;
                }
                boolean isContainLocal = hasLang(currentLanguage);
                String longLang = KVDelegate.getInstance().getString(LocalConst.CURRENT_LONG_LANG, "");
                if (!isContainLocal) {
                    currentLanguage = EN;
                    longLang = ENGLISH;
                    KVDelegate.getInstance().save(LocalConst.CURRENT_LOCAL, currentLanguage);
                    KVDelegate.getInstance().save(LocalConst.CURRENT_LONG_LANG, ENGLISH);
                }

                languageName = longLang;

                if (TextUtils.equals(currentLanguage, EN)) {
                    languageMap.clear();
                    tl.end();
                    return;
                }

                File rootfile = getLangCatchFile();

                if (rootfile == null) {
                    return;
                }

                // Extraction clears the map first, so only saveNowLanguage refills it.
                unLanguageZip(LanguageController.getAssetUrl(currentLanguage));

               saveNowLanguage(rootfile, currentLanguage);
                tl.addSplit("language");

                tl.end();

                // Observers are told only after a load of a non-English language has been
                // attempted.
                LanguageNotification.notify(MSG_CHANGE_LANGUAGE);
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            }
        }
    }


    /**
     * Applies a language on a pool thread: run does the work, then onPostRun reports whether the
     * map ended up non-empty. Unlike checkLanguage, it calls accpet on both paths and sends no
     * notification.
     */
    public void loadLocalLanguage(final String language, final Callback callback) {
        ThreadPool.submit(new AbsJob() {
            @Override
            protected void run() {
                if (TextUtils.equals(language, EN) || !hasLang(language)) {
                    languageMap.clear();
                    // The code is saved as given, even when it is not in the language list.
                    currentLanguage = language;
                    KVDelegate.getInstance().save(LocalConst.CURRENT_LOCAL, currentLanguage);

                    if (callback != null) {
                        callback.accpet();
                    }
                } else {

                    TimeLog tl = new TimeLog("checkLanguage");
                    tl.addSplit("checkLanguage");

                    File rootfile = getLangCatchFile();

                    if (rootfile == null) {
                        return;
                    }

                    unLanguageZip(LanguageController.getAssetUrl(language));

                    saveNowLanguage(rootfile, language);

                    tl.end();
                    if (callback != null) {
                        callback.accpet();
                    }
                }
            }

            @Override
            protected void onPostRun() {
                // Success only means the table is non-empty. English or an unknown code therefore
                // reports false, and the code's extract folder is deleted.
                boolean isSuc = languageMap.size() > 0;
                if (!isSuc) {
                    FileUtils.deleteAllFilesSafely(new File(getLangCatchFile(), language));
                }
                if (callback != null) {
                    callback.suc(isSuc);
                }
            }
        }, "checkLanguage");
    }

    /**
     * Looks for an object whose "sortName" equals the code in the JSON array read from the
     * configured language list. Unreadable or malformed data is logged and gives false.
     */
    private boolean hasLang(String language) {
        checkConfig();
        String data = FileUtils.get(UtilKit.getContext(), mConfig.getLanguageList());
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject dataItem = array.optJSONObject(i);
                if (dataItem != null) {
                    String sortName = dataItem.optString("sortName");
                    if (TextUtils.equals(sortName, language)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return false;
    }

    /**
     * Follows the same flow as loadLocalLanguage, but accpet runs only on the English or unknown
     * path. onPostRun always notifies observers with MSG_CHANGE_LANGUAGE, even when loading
     * failed.
     */
    public void checkLanguage(final String language, final Callback callback) {
        LogUtils.i(TAG, "checkLanguage save =" + language);
        ThreadPool.submit(new AbsJob() {
            @Override
            protected void run() {
                if (TextUtils.equals(language, EN) || !hasLang(language)) {
                    languageMap.clear();
                    currentLanguage = language;
                    KVDelegate.getInstance().save(LocalConst.CURRENT_LOCAL, currentLanguage);

                    if (callback != null) {
                        callback.accpet();
                    }
                } else {

                    TimeLog tl = new TimeLog("checkLanguage");
                    tl.addSplit("checkLanguage");

                    File rootfile = getLangCatchFile();

                    if (rootfile == null) {
                        return;
                    }

                    unLanguageZip(LanguageController.getAssetUrl(language));

                    saveNowLanguage(rootfile, language);

                }
            }

            @Override
            protected void onPostRun() {
                boolean isSuc = languageMap.size() > 0;
                if (!isSuc) {
                    FileUtils.deleteAllFilesSafely(new File(getLangCatchFile(), language));
                }
                if (callback != null) {
                    callback.suc(isSuc);
                }
                LanguageNotification.notify(MSG_CHANGE_LANGUAGE);
            }
        }, "checkLanguage");
    }

    /**
     * Parses "<root>/<language>/strings.xml" and replaces the map only if it yields at least one
     * pair. Otherwise the map, already cleared by unLanguageZip, stays empty and the current code
     * is left unchanged.
     */
    private void saveNowLanguage(File rootfile, String language) {
        if (rootfile == null) {
            return;
        }
        File file = new File(rootfile.getAbsoluteFile() + AppDirUtils.SYSTEM_SEPARATOR + language + AppDirUtils.SYSTEM_SEPARATOR + "strings.xml");
        TimeLog tl = new TimeLog("getLanguageMap");
        Map<String, String> map = this.getLanguageMap(file);
        tl.end();
        if (map.size() > 0) {
            languageMap.clear();
            languageMap.putAll(map);
            currentLanguage = language;
            LogUtils.i(TAG, "currentLanguage save =" + currentLanguage);

            KVDelegate.getInstance().save(LocalConst.CURRENT_LOCAL, currentLanguage);
        }
    }

    /**
     * Switches synchronously by reading strings.xml from the folder that syncUpdateLanguage
     * returns, and asking for the current code does nothing. Unlike saveNowLanguage, this replaces
     * the map even when the file gives no pairs.
     */
    public void changeLanguage(String language) {
        if (TextUtils.equals(currentLanguage, language)) {
            return;
        }

        File rootfile = syncUpdateLanguage(language);
        if (rootfile == null) {
            return;
        }

        File file = new File(rootfile, "strings.xml");
        Map<String, String> map = this.getLanguageMap(file);
        languageMap.clear();
        languageMap.putAll(map);
        currentLanguage = language;
        KVDelegate.getInstance().save(LocalConst.CURRENT_LOCAL, currentLanguage);
    }

    /**
     * Copies an asset zip into the cache root, writes the LocalInfo to config.json, deletes the
     * old extract folder and unzips into a folder named by the part before "_". "fr_3.zip" splits
     * into "fr" and "3", so version 3 is recorded and "fr" is the folder. "fr.zip" gives folder
     * "fr" and no version. Status becomes 1 only when unzip reports success.
     */
    public LocalInfo unLanguageZip(String assetsUrl) {

        // Clearing here means a failed extraction or parse leaves none of the previous language's
        // translations.
        languageMap.clear();
        LocalInfo localInfo = new LocalInfo();
        File rootfile = getLangCatchFile();
        String[] sortNames = assetsUrl.replace(".zip", "").split("_");

        if (sortNames.length > 1) {// 存在版本信息

            File targetFile = new File(rootfile, assetsUrl);

            if (targetFile.exists()) {
                FileUtils.deleteAllFilesSafely(targetFile);
            }

            FileUtils.copyFilesFassets(assetsUrl, targetFile.getAbsolutePath());

            // The part after "_" must be digits, or parseLong throws out of this method.
            localInfo.setVersion(Long.parseLong(sortNames[1]));

            FileUtils.writeToFile(SerializeUtil.serialize(localInfo), new File(rootfile, CONFIG_PATH).getAbsolutePath(), false);

            FileUtils.deleteAllFilesSafely(new File(rootfile,sortNames[0]));

            if (FileUtils.unzip("aaaa", rootfile.getPath() + AppDirUtils.SYSTEM_SEPARATOR + assetsUrl, rootfile.getPath() + AppDirUtils.SYSTEM_SEPARATOR + sortNames[0], false)) {
                localInfo.setStatus(1);
            }
        } else {// 不存在版本信息

            String sortName = assetsUrl.replace(".zip", "");

            File targetFile = new File(rootfile, assetsUrl);

            if (targetFile.exists()) {
                FileUtils.deleteAllFilesSafely(targetFile);
            }

            FileUtils.copyFilesFassets(assetsUrl, targetFile.getAbsolutePath());

            FileUtils.writeToFile(SerializeUtil.serialize(localInfo), new File(rootfile, CONFIG_PATH).getAbsolutePath(), false);

            FileUtils.deleteAllFilesSafely(new File(rootfile,sortName));

            if (FileUtils.unzip("aaaa", rootfile.getPath() + AppDirUtils.SYSTEM_SEPARATOR + assetsUrl, rootfile.getPath() + AppDirUtils.SYSTEM_SEPARATOR + sortNames[0], false)) {
                localInfo.setStatus(1);
            }

        }

        return localInfo;
    }

    /**
     * Returns "<root>/<language>", or null when there is no root. The guarded block reads a
     * serialized LocalInfo from that path, asks the network interface for the remote version and
     * compares the two.
     */
    public File syncUpdateLanguage(String language) {

        File rootfile = getLangCatchFile();
        if (rootfile == null) {
            return null;
        }
        // 从文本中获取当前语言包版本信息
        File jsonFile = new File(rootfile, language);
        if (!jsonFile.exists() && jsonFile.isFile()) {
            byte[] data = FileUtils.readFileToBytes(jsonFile);

            LocalInfo localInfo = (LocalInfo) SerializeUtil.unserialize(data);
            Map<String, String> params = new HashMap<>();
            params.put("lang", language);

            // 创建网络请求更新语言包
            LocalInfo remote = net.getLocalInfo(params);

            // 判断是否进行更新
            if (localInfo != null) {
                localInfo.needUpdate(remote.getVersion());
            }
        }

        return jsonFile;
    }

    /**
     * Streams the XML with a pull parser. A start tag's first attribute becomes the pending key
     * and the trimmed text becomes the value. A pair is stored when the open tag is "string" and
     * both parts are non-empty, so <string name="ok"> OK </string> stores "ok" to "OK". A missing
     * file or any parse error gives an empty map.
     */
    private Map<String, String> getLanguageMap(File file) {
        FileInputStream in = null;
        try {
            if (!file.exists()) {
                return new HashMap<>();
            }
            Map<String, String> keyValues = new HashMap<>();
            XmlPullParser xmlParser = Xml.newPullParser();
            in = new FileInputStream(file);
            xmlParser.setInput(in, "UTF-8");
            int evtType = xmlParser.getEventType();
            String currentTag = null;
            String currentLauguageKey = null;
            String currentLauguageValue = null;
            while (evtType != XmlPullParser.END_DOCUMENT) {
                switch (evtType) {
                    case XmlPullParser.START_TAG: // 标签开始
                        currentTag = xmlParser.getName();
                        if (xmlParser.getAttributeCount() > 0) {
                            // Only the first attribute is read, so the name attribute must come
                            // first.
                            currentLauguageKey = xmlParser.getAttributeValue(0);
                        }
                        break;
                    case XmlPullParser.TEXT: // 标签内容
                        if (currentLauguageKey != null) {
                            currentLauguageValue = xmlParser.getText();
                            if (currentLauguageValue != null) {
                                // A literal backslash-n in the text is turned into "&#x00A".
                                currentLauguageValue = currentLauguageValue.trim()
                                        .replace("\\n", "&#x00A");
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // END_TAG drops any pending key, so a tag with no text stores nothing.
                        currentTag = null;
                        currentLauguageKey = null;
                        currentLauguageValue = null;
                        break;
                }
                // Whitespace between tags trims to empty and fails the length checks.
                if (currentTag != null && currentTag.equals("string") && currentLauguageValue != null
                        && currentLauguageKey != null && currentLauguageValue.length() != 0
                        && currentLauguageKey.length() != 0) {
                    keyValues.put(currentLauguageKey, currentLauguageValue);
                    currentLauguageKey = null;
                    currentTag = null;
                    currentLauguageValue = null;
                }
                evtType = xmlParser.next();
            }
            return keyValues;
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ex) {
                    LogUtils.e(ex);
                }
            }
        }
        return new HashMap<>();
    }


    private boolean checkFile(File file) {
        File catchInfoFile = new File(file, CONFIG_PATH);
        if (catchInfoFile.exists() && catchInfoFile.isFile()) {

        }
        new LanguageConfig().build(new Function1<LanguageConfig, Unit>() {
            @Override
            public Unit invoke(LanguageConfig languageConfig) {
                return null;
            }
        });
        return false;
    }

    public void onDestroy() {
        languageMap.clear();
    }

    /**
     * 获取本地化字符串.
     *
     * @param defResId 字符串所对应的ResId
     * @param key      字符串对应的key
     */
    public String getString(String key, int defResId) {
        // Lookup order: an empty key goes straight to the resource defResId. Otherwise the map is
        // tried, then defResId unless it is INVALID_ID. With INVALID_ID and an unknown key the
        // result is null.
        if (languageMap == null || languageMap.size() == 0) {
            LogUtils.i(TAG, "getString save =" + getLang());
        }
        if (TextUtils.isEmpty(key) || languageMap == null) {
            return UtilKit.getContext().getString(defResId);
        }

        String text = languageMap.get(key);
        if (TextUtils.isEmpty(text) && defResId != INVALID_ID) {
            text = UtilKit.getContext().getString(defResId);
        }

        return text;
    }

    /**
     * Resolves the key to a string resource id, which is 0 when none exists. Any exception, such
     * as a missing resource, gives "".
     */
    public String getString(String key) {
        int resID = UtilKit.getContext().getResources().getIdentifier(key, "string", UtilKit.getContext().getPackageName());
        try {
            return getString(key, resID);
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Uses the resource's entry name as the map key, so resource entry names and table keys must
     * match.
     */
    public String getString(int key) {
        String name = UtilKit.getContext().getResources().getResourceEntryName(key);
        return getString(name, key);
    }

    public String getLang() {
        return currentLanguage;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public String getLanguageName() {
        return languageName;
    }

    /**
     * 获取主目录下目录的文件夹
     */
    private File getLangCatchFile() {
        // Tries "<home>/language" under the app's home path. If it is missing and cannot be
        // created, the user inner directory is used instead.
        File rootfile = new File(AppDirUtils.getThirdDirPath(AppDirUtils.getHomePath(), STORAGE_PATH));
        if (!rootfile.exists() && !rootfile.mkdirs()) {
            LogUtils.i(("内部空间不足"));
            LogUtils.write("getLangCatchFile", "rootfile null");
            rootfile = new File(AppDirUtils.getUserInnerDirPath());
            LogUtils.write("getLangCatchFile", "rootFile null"+rootfile.getAbsolutePath());
        }

        return rootfile;
    }

    /** 初始化资源文件 */
    public static void init(LanguageConfig config) {
        // Must run before getInstance, because the config supplies the network interface and the
        // language list file.
        mConfig = config;
    }


    private void checkConfig() {
        if (mConfig == null) {
            throw new NullPointerException("language no init");
        }
    }

    public String getCurrentLanguage() {
        return currentLanguage;
    }

    /**
     * suc receives whether the map is non-empty after a load. accpet is optional and is called
     * from run.
     */
    public interface Callback {
        void suc(boolean success);

        default void accpet() {

        }
    }
}
