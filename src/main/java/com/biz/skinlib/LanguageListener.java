/*
 * Supplies text for a string resource, looked up by entry name and id.
 */
package com.biz.skinlib;

public interface LanguageListener {


    String getText(String name, int id);

}
