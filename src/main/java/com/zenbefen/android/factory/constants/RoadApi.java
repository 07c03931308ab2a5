/*
 * Holds the string keys for road and scene calls, plus two static helpers that put a
 * RoadIndexPicBean picture into an ImageView through ImageLoaderUtil. setImgView sizes the view
 * from the picture's stored dimensions and the device width, then attaches a click that opens an
 * image viewer through Go2Util; loadImage builds a parameter map for a size the caller gives and
 * falls back to a placeholder resource.
 */
package com.zenbefen.android.factory.constants;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.bean.RoadIndexPicBean;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.util.ConvertUtils;

import java.util.HashMap;

/**
 * Description road 接口字符串
 */

public class RoadApi {

	/**
	 * Each key is a plain string whose value repeats its field name, the scence spelling included.
	 */
	public static final String road = "road";

	public static final String road_detail = "road_detail";

	public static final String road_comment = "road_comment";

	public static final String road_create = "road_create";

	public static final String road_delete = "road_delete";

	public static final String scence = "scence";

	public static final String scence_detail = "scence_detail";

	public static final String scence_create = "scence_create";

	public static final String scence_praise = "scence_praise";

	public static final String road_sort = "road_sort";

	public static final String scence_praise_create = "scence_praise_create";

	/**
	 * new 接口字符串
	 */

	public static final String NewRoad_2_Location_List = "NewRoad_2_Location_List";
	public static final String NewRoad_2_Type_List = "NewRoad_2_Type_List";
	public static final String NewRoad_speed_road = "NewRoad_speed_road";

	public static void setImgView(final RoadIndexPicBean pic, int deviceWidth, final Context mContext, final String sign, ImageView img, boolean isLive) {
		int imgwidth = 0;
		int imgheight = 0;
		int screenWidth = deviceWidth;
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Width and height come from the bean through ConvertUtils.toInt; the size counts as
		// unknown only when both come out as 0.
		imgwidth = ConvertUtils.toInt(pic.getImgwidth());
		imgheight = ConvertUtils.toInt(pic.getImgheight());

		// An unknown size gets a square as wide as the screen, so a width of 1080 gives a 1080 by
		// 1080 view.
		if (imgwidth == 0 && imgheight == 0) {
			if (isLive) {
				// The existing layout parameters are edited in place, so they must be
				// RelativeLayout parameters when isLive is true and LinearLayout ones when it is
				// false, or this cast throws ClassCastException.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();
				params.width = screenWidth;
				params.height = screenWidth;
				ImageLoaderUtil.loadingImg(mContext, img, ImageLoaderUtil.setImageLoadMap(pic.getUrl(), ImageLoaderUtil.loading_400, screenWidth, screenWidth, imgwidth, imgheight), null);
			} else {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();
				params.width = screenWidth;
				params.height = screenWidth;
				ImageLoaderUtil.loadingImg(mContext, img, ImageLoaderUtil.setImageLoadMap(pic.getUrl(), ImageLoaderUtil.loading_400, screenWidth, screenWidth, imgwidth, imgheight), null);
			}
		} else {
			if (imgwidth > screenWidth / 2) {// 如果图片宽度大于屏幕的一般，那就直接自适应宽度
				int temHeight = 0;
				// Example: screen 1080, picture 800 by 600; 800 is above 540, f is 1.35 and
				// temHeight is 810, so the view is 1080 by 810 and keeps the picture's aspect
				// ratio.
				float f = (float) screenWidth / (float) imgwidth;
				temHeight = (int) ((float) imgheight * f);

				if (isLive) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();
					params.width = screenWidth;
					params.height = temHeight;
					ImageLoaderUtil.loadingImg(mContext, img, ImageLoaderUtil.setImageLoadMap(pic.getUrl(), ImageLoaderUtil.loading_400, screenWidth, temHeight, imgwidth, imgheight), null);
				} else {
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();
					params.width = screenWidth;
					params.height = temHeight;
					ImageLoaderUtil.loadingImg(mContext, img, ImageLoaderUtil.setImageLoadMap(pic.getUrl(), ImageLoaderUtil.loading_400, screenWidth, temHeight, imgwidth, imgheight), null);
				}
			} else {
				// Example: screen 1080, picture 400 by 300; 400 is not above 540, so the view
				// becomes 800 by 600. A width of 0 with a nonzero height also lands here and gives
				// a width of 0.
				if (isLive) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();
					params.width = imgwidth * 2;
					params.height = imgheight * 2;
					ImageLoaderUtil.loadingImg(mContext, img, ImageLoaderUtil.setImageLoadMap(pic.getUrl(), ImageLoaderUtil.loading_400, imgwidth * 2, imgheight * 2, imgwidth, imgheight), null);
				} else {// 如果图片宽度小于屏幕的一般，那就图片宽高都放大两倍
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();
					params.width = imgwidth * 2;
					params.height = imgheight * 2;
					ImageLoaderUtil.loadingImg(mContext, img, ImageLoaderUtil.setImageLoadMap(pic.getUrl(), ImageLoaderUtil.loading_400, imgwidth * 2, imgheight * 2, imgwidth, imgheight), null);
				}
			}
		}
		// The listener reads pic.getUrl() when the click happens, not when the listener is set.
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("url", pic.getUrl());

				// The route is the caller's sign joined with "ImageViewer", and the bundle carries
				// the URL under the key "url".
				Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null),
						"", "", bundle);
			}
		});
	}

	/**
	 * Unlike setImgView, this takes the target width and height from the caller and leaves the
	 * view's layout parameters untouched.
	 */
	public static void loadImage(Context mContext, RoadIndexPicBean imagesData, ImageView imageView,
											 int width, int height ,int default_pic) {

		// A default_pic of 0 means none was given, so ImageLoaderUtil.loading_50 serves both as
		// the fallback and as the loader's placeholder.
		if (default_pic == 0) {
			default_pic = ImageLoaderUtil.loading_50;
		}

		// A null bean or an empty URL shows the placeholder at once and skips the loader.
		if (imagesData == null) {
			imageView.setImageResource(default_pic);
			return;
		}

		if (TextUtils.isEmpty(imagesData.getUrl())) {
			imageView.setImageResource(default_pic);
			return;
		}

		HashMap<String, Object> map = new HashMap<String, Object>();
		String imgUrl = TextUtils.isEmpty(imagesData.getUrl()) ? "": imagesData.getUrl();
		map.put(ImageLoaderUtil.IMAGE_URL, imgUrl);
		String imgwidth = "" + imagesData.getImgwidth();
		int originalWidth = 0;
		if (!TextUtils.isEmpty(imgwidth)) {
			originalWidth = ConvertUtils.toInt(imagesData.getImgwidth());
		}
		String imgheight = "" + imagesData.getImgheight();
		int originalHeight = 0;
		if (!TextUtils.isEmpty(imgheight)) {
			originalHeight = ConvertUtils.toInt(imagesData.getImgheight());
		}
		map.put(ImageLoaderUtil.PLEASE_HOLDER, default_pic);
		// Both sizes go into the map as "width,height" strings, for example "800,600"; an original
		// size that is not read stays at 0.
		map.put(ImageLoaderUtil.ORIGINAL_WIDTH_HEIGHT, originalWidth+","+originalHeight);
		map.put(ImageLoaderUtil.WIDTH_HEIGHT, width+","+height);
		map.put(ImageLoaderUtil.WITH_ANIM, false);
		ImageLoaderUtil.loadingImg(mContext, imageView, map, null);
	}
}
