package com.biz.language;

import java.io.Serializable;

/**
 * State of the installed language pack, kept in the pack folder's config.json: its version and
 * whether it was unzipped (status 1).
 */
public class LocalInfo implements Serializable {

    public static final int STATUS_UNZIPPED = 1;

    private long version;
    private int status;

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * True when the remote pack is newer than this one, or this one never unzipped.
     */
    public boolean needUpdate(long remoteVersion) {
        return remoteVersion > version || status != STATUS_UNZIPPED;
    }
}
