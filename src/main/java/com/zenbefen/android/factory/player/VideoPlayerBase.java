// Stand-in: the real video player is a native SDK that can't run here; this view shows the cover picture and keeps what it is given and its play state.
package com.zenbefen.android.factory.player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.listeners.VideoOrientationPortraitFullListener;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.Map;

/**
 * A video player view: set up with its module and portrait size, then given a PlayBean, which
 * it "plays" (shows the cover, isPlaying true) until paused or destroyed. Landscape fills the
 * parent and hides the action bar it was shown with.
 */
public class VideoPlayerBase extends FrameLayout {
    protected String sign;
    protected Map<String, String> module_data;
    private final ImageView cover;
    /**
     * The portrait size is kept so leaving landscape can restore it.
     */
    private int portraitWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int portraitHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private HogeActionBar actionBar;
    private boolean topShareBtnVisible = true;
    private boolean autoRotate = true;
    private boolean airplayTopRight;
    private PlayBean playBean;
    private boolean playing;
    private boolean resumeOnResume;

    public VideoPlayerBase(Context context) {
        super(context);
        // An opaque black background sits behind the cover.
        setBackgroundColor(0xff000000);
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The module it plays for and its portrait size in pixels (screenWidth: the screen's width). */
    public VideoPlayerBase setVideoLayoutBaseData(String sign, Map<String, String> module_data, int width, int height,
            int screenWidth) {
        this.sign = sign;
        this.module_data = module_data;
        portraitWidth = width;
        portraitHeight = height;
        setSize(width, height);
        return this;
    }

    /** The screen's action bar, hidden in landscape. */
    public VideoPlayerBase showWithActionBar(HogeActionBar actionBar) {
        this.actionBar = actionBar;
        return this;
    }

    public VideoPlayerBase setTopShareBtnVisible(boolean visible) {
        topShareBtnVisible = visible;
        return this;
    }

    /** Whether turning the device turns the player. */
    public VideoPlayerBase setAutoRoate(boolean autoRotate) {
        this.autoRotate = autoRotate;
        return this;
    }

    /** Whether the cast (DLNA) button sits top right. */
    public VideoPlayerBase setAirplayTopRight(boolean airplayTopRight) {
        this.airplayTopRight = airplayTopRight;
        return this;
    }

    /** Plays the bean: shows its cover picture and counts as playing. */
    public void setPlayBean(PlayBean bean) {
        playBean = bean;
        // The cover is loaded at the portrait size, even while the player fills the screen in
        // landscape.
        ImageLoaderUtil.loadingImg(getContext(), cover, ImageLoaderUtil.setImageLoadMap(bean.getImg(),
                ImageLoaderUtil.loading_400, portraitWidth, portraitHeight, 0, 0), null);
        // A new bean always starts playing and drops any pause left over from before.
        playing = true;
        resumeOnResume = false;
    }

    public PlayBean getPlayBean() {
        return playBean;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** The portrait size and the action bar shown. */
    public void onOrientationPortrait() {
        setSize(portraitWidth, portraitHeight);
        if (actionBar != null) {
            actionBar.setVisibility(View.VISIBLE);
        }
    }

    /** Fills the parent and hides the action bar. */
    public void onOrientationLandscape() {
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (actionBar != null) {
            actionBar.setVisibility(View.GONE);
        }
    }

    /** Sizes the player, keeping the layout params of its parent's kind. */
    private void setSize(int width, int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Not yet in a parent: a plain LayoutParams is made. Once attached, the parent's own kind
        // is kept and only width and height change.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        }
        lp.width = width;
        lp.height = height;
        setLayoutParams(lp);
    }

    /** Casting to a TV: no device can be found here, so nothing happens. */
    public void openDLNA() {
    }

    /** Pauses; onResume plays on if it was playing. */
    public void onPause() {
        // Only a playing player is marked to resume. Pausing twice, or pausing a stopped player,
        // won't start it on resume.
        if (playing) {
            playing = false;
            resumeOnResume = true;
        }
    }

    public void onResume() {
        // Resumes only what onPause stopped, and only with a bean. The flag is cleared either way,
        // so a second onResume does nothing.
        if (resumeOnResume && playBean != null) {
            playing = true;
        }
        resumeOnResume = false;
    }

    public void onStop() {
        // Stop counts as a pause, so a stopped player plays again at the next onResume.
        onPause();
    }

    /** Stops for good. */
    public void onDestroy() {
        // The resume mark is cleared too, so onResume after destroy stays stopped.
        playing = false;
        resumeOnResume = false;
    }

    private VideoOrientationPortraitFullListener verticalFullListener;

    /** Told when a vertical video goes full screen in portrait or leaves it; null: nobody. */
    public void setVideoVerticalFullListener(VideoOrientationPortraitFullListener listener) {
        verticalFullListener = listener;
    }
}
