package com.biz.language;

/**
 * In the shown senders, event is 1 for a language change.
 */
public interface LanguageObserve {

    /**
     * Key under which a screen that has no key of its own registers with LanguageNotification.
     */
    String TAG = "LanguageObserve";

    void languageObserver(int event, Object... vars);
}
