/*
 * Host and port pair carrying weight and delay values, ordered by descending weight, with a check
 * for dotted-quad IPv4 hosts.
 */
package com.biz.olweb.utils;

import java.util.regex.Pattern;

public class InternetAddress implements Comparable<InternetAddress> {

    public String host;//域名，ip格式

    public int port;//端口号

    public int weight;//权重值

    public int delaytime;//延迟时间

    public InternetAddress() {

    }

    public InternetAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public boolean isIp() {
        return isIPHost(this.host);
    }

    public static boolean isIPHost(String host) {
        Pattern pattern = Pattern.compile("(?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))");

        return pattern.matcher(host).matches();
    }

    @Override
    public String toString() {
        // A port of 0 or less omits ":port", giving e.g. "a.com(weight='3',delaytime='0')".
        if (port > 0) {
            return host +
                    ":" + port + "(weight='" + weight + "'" +
                    ",delaytime='" + delaytime + "')";
        }

        return host + "(weight='" + weight + "'" +
                ",delaytime='" + delaytime + "')";
    }

    @Override
    public int compareTo(InternetAddress another) {
        // Higher weight sorts first: for weights 5 and 2 the 5 returns -1, so a sort places it
        // before the 2.
        if (another.weight > this.weight) {
            return 1;
        }

        return (this.weight == another.weight) ? 0 : -1;

    }
}
