/*
 * Static holder for a fixed loopback host and port, a sign string and an environment setting
 * parsed from text. All state is class-level, so every caller in the process shares one value of
 * each, and setEnvType replaces that value for everyone.
 */
package com.biz.olweb.server;

public class LocalServerHandler {

    private static final String TAG = "LOCAL_SERVER_Handler";

    private static final String HOST = "127.0.0.2";
    private static final int PORT = 7356;

    private static volatile LocalServer server = null;

    private static boolean running = false;

    private static String sign = null;

    private static EnvType envType = EnvType.RELEASE;

    public static String getSign() {
        return sign;
    }

    public static void setEnvType(String env) {
        // Unrecognised or null text maps to RELEASE, so a misspelled label selects production.
        LocalServerHandler.envType = EnvType.parse(env);
    }

    private static void initProcessorMap() {
    }

    public static synchronized void startServer(String sign) {
    }

    public static synchronized void stopServerForBid(String bid) {
    }

    public static synchronized void stopServer() {}

    public static boolean isServerRunning() {
        return false;
    }

    public static String getHost() {
        return HOST;
    }

    public static int getPort() {
        return PORT;
    }

    public enum EnvType {
        DEV("development"),
        TEST("test"),
        RELEASE("production"),;

        /**
         * Lower-case label compared by parse; it differs from the constant's name(), e.g. DEV
         * carries "development".
         */
        private String name;

        private EnvType(String name) {
            this.name = name;
        }

        /**
         * Matching is exact and case-sensitive: "development" gives DEV and "test" gives TEST,
         * while null, "DEV", "Test" or any other text gives RELEASE.
         */
        public static EnvType parse(String envType) {
            if (envType == null) {
                return RELEASE;
            }

            if (DEV.name.equals(envType)) {
                return DEV;
            }

            if (TEST.name.equals(envType)) {
                return TEST;
            }

            return RELEASE;
        }
    }
}
