package com.biz.yuanyue.listener;

import java.io.File;

/**
 * Compression lifecycle callbacks: onStart, then either onSuccess with the output file or onError
 * with the cause.
 */
public interface OnLuCompressListener {
        /**
         * Fired when the compression is started, override to handle in your own code
         */
        void onStart();

        /**
         * Fired when a compression returns successfully, override to handle in your own code
         */
        void onSuccess(File file);

        /**
         * Fired when a compression fails to complete, override to handle in your own code
         */
        void onError(Throwable e);
    }
