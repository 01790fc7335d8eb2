package com.biz.olweb.offline;

import com.biz.olweb.OLKit;
import com.biz.olweb.entity.PackageEntity;
import com.biz.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where offline packages live and what they hold. Each package is a folder
 * &lt;files&gt;/&lt;mk home&gt;/&lt;bid&gt;/ with the page files laid out by URL path, plus:
 * config.json (a PackageEntity), verify.json ({"relative/path": "md5 of the file"} for every
 * page file) and verify.sig (the md5 of verify.json). The zip of the installed version is kept as
 * &lt;mk home&gt;/zip/&lt;bid&gt;.zip, the base that bsdiff patches apply to.
 */
public class OfflineUtils {

    public static final String CONFIG_FILE = "config.json";
    public static final String VERIFY_FILE = "verify.json";
    public static final String SIGNATURE_FILE = "verify.sig";

    public static File getHomeDir() {
        return new File(OLKit.getContext().getFilesDir(), OLKit.getConfig().getMkHomeDir());
    }

    public static File getPackageDir(String bid) {
        return new File(getHomeDir(), bid);
    }

    public static File getPackageZip(String bid) {
        return new File(getHomeDir(), "zip/" + bid + ".zip");
    }

    public static File getPackageVerifyFile(String packageDir) {
        return new File(packageDir, VERIFY_FILE);
    }

    public static File getPackageSignatureFile(String packageDir) {
        return new File(packageDir, SIGNATURE_FILE);
    }

    public static File getPackageConfigFile(String packageDir) {
        return new File(packageDir, CONFIG_FILE);
    }

    public static PackageEntity readPackageConfigs(String packageDir) throws IOException {
        File config = getPackageConfigFile(packageDir);
        if (!config.isFile()) {
            throw new IOException("no " + CONFIG_FILE + " in " + packageDir);
        }
        try {
            return PackageEntity.fromJson(FileUtils.readStr(config));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * True when verify.sig matches verify.json and every file verify.json names matches its md5.
     */
    public static boolean verifyPackage(String packageDir) {
        try {
            File verify = getPackageVerifyFile(packageDir);
            File signature = getPackageSignatureFile(packageDir);
            if (!verify.isFile() || !signature.isFile()
                    || !md5(verify).equalsIgnoreCase(FileUtils.readStr(signature).trim())) {
                return false;
            }
            JSONObject sums = new JSONObject(FileUtils.readStr(verify));
            Iterator<String> names = sums.keys();
            while (names.hasNext()) {
                String name = names.next();
                File file = new File(packageDir, name);
                if (!file.isFile() || !md5(file).equalsIgnoreCase(sums.getString(name))) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
