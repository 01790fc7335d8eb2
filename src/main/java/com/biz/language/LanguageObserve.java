/*
 * Listener that LanguageNotification calls with an event code and optional arguments.
 */
package com.biz.language;

public interface LanguageObserve {

    void languageObserver(int event, Object... vars);
}
