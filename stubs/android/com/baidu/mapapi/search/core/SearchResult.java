// Stand-in for the Baidu search SDK, written for this project from its callers (the real SDK is native).
package com.baidu.mapapi.search.core;

/** Base of every search answer: error says whether it found something. */
public class SearchResult {
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD, AMBIGUOUS_ROURE_ADDR
    }

    public final ERRORNO error;

    public SearchResult(ERRORNO error) {
        this.error = error;
    }
}
