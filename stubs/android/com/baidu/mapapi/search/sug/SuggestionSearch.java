// Stand-in for the Baidu search SDK, written for this project from its callers (the real SDK is native).
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * There is no place data here but the names in the search.places system property (comma
 * separated): a request answers, on the main thread, NO_ERROR with those that contain the typed
 * text, else RESULT_NOT_FOUND with no suggestions (getAllSuggestions() null).
 */
public class SuggestionSearch {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
        // The option's city is ignored here, though the SDK uses it in its search.
        for (String place : System.getProperty("search.places", "").split(",")) {
            if (!place.isEmpty() && option.keyword != null && place.contains(option.keyword)) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = place;
                found.add(info);
            }
        }
        final SuggestionResult result = found.isEmpty()
                ? new SuggestionResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
                : new SuggestionResult(SearchResult.ERRORNO.NO_ERROR, found);
        main.post(() -> {
            if (listener != null) {
                listener.onGetSuggestionResult(result);
            }
        });
        return true;
    }

    /** No answers after this. */
    public void destroy() {
        listener = null;
        main.removeCallbacksAndMessages(null);
    }
}
