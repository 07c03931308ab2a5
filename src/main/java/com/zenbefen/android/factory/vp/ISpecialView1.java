/*
 * Callback contract that SpecialPresenter1 reports results through: each request type has a
 * success method carrying the loaded beans and an error method with no arguments.
 */
package com.zenbefen.android.factory.vp;

import com.zenbefen.android.factory.bean.SpecialContent;
import com.zenbefen.android.factory.bean.SpecialFloatColumnBean;
import com.zenbefen.android.factory.bean.SpecialSlideBean;

import java.util.ArrayList;
import java.util.List;

public interface ISpecialView1 {
	void specialDetailSuccess(SpecialSlideBean sBean);

	void specialDetailError();

	/**
	 * conformlist is the flattened list with header items inserted before groups; gridList holds
	 * the distinct columns with their URLs.
	 */
	void specialContentSuccess(ArrayList<SpecialContent> conformlist,
							   List<SpecialFloatColumnBean> gridList);

	void specialMoreContentSuccess(ArrayList<SpecialContent> conformlist, List<SpecialFloatColumnBean> gridList);

	void specialContentError();

	/**
	 * isRefresh comes from the caller, or is true for offset 0 in the related-content request.
	 */
	void specialColumnContent(boolean isRefresh, SpecialSlideBean sBean);

	void specialColumnContentError();

}
