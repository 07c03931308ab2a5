package com.zenbefen.android.factory.comment;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zenbefen.android.factory.bean.XYBaseRespDefault;

/**
 * The comment page's view model: the result of creating a comment, for the page to observe.
 */
public class XYCommentViewModel extends ViewModel {
    /**
     * Created once with the model, so an observer bound to it keeps getting results across
     * configuration changes.
     */
    private final MutableLiveData<XYBaseRespDefault> createCommentLiveData = new MutableLiveData<>();

    public MutableLiveData<XYBaseRespDefault> getCreateCommentLiveData() {
        return createCommentLiveData;
    }
}
