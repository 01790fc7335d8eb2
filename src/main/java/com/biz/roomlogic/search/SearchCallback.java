/*
 * Lets a caller run a search and read the key it searches for.
 */
package com.biz.roomlogic.search;

public interface SearchCallback {
    void search();

    String getSearchKey();
}
