// Stand-in: the real in-list video player is a native player SDK that can't run here; this places the plain player stand-in (player.VideoPlayerBase) over the tapped cover and keeps what it is given.
package com.zenbefen.android.factory.list.recycler;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.bean.ListVideoBean;
import com.zenbefen.android.factory.list.OnDestoryListener;
import com.zenbefen.android.factory.player.VideoPlayer;
import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.smartrefresh.listener.SmartRecycleMoveListener;
import com.zenbefen.android.factory.ui.views.SystemBarTintManager;

import java.util.Map;

/**
 * Plays a list's video in place: the player floats in a container over the list, on the cover
 * that was tapped (startMoveFloatContainer), and moves with the list as it scrolls or is pulled.
 * onDestroy takes the player away and tells the OnDestoryListener.
 */
public class VideoPlayerOfRecyclerView {

    /** The list's scrolling, handed on to the floating player. */
    public interface IListScrollListener {
        void onScrollStateChanged(RecyclerView recyclerView, int newState);

        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }

    /**
     * Null until initVideoView runs; most methods check for that, but setPlayInfo and
     * startMoveFloatContainer's layout need it set first.
     */
    private VideoPlayerBase videoPlayer;
    private FrameLayout container;
    private OnDestoryListener onDestoryListener;
    private ListVideoBean playInfo;
    private String openShare;
    private boolean refreshIsDestory = true;
    /**
     * The cover's top inside the container, followed by scroll deltas; the pull is kept apart so
     * each onMoving replaces it instead of adding to it.
     */
    private float anchorY;
    private int pullOffset;

    public void setOpenShare(String openShare) {
        this.openShare = openShare;
    }

    /** Whether the player shows its close button; the stand-in shows none. */
    public void showVideoCloseBtnLocation(boolean show) {
    }

    /** Makes the player for the module at the given size (px). */
    public void initVideoView(Context context, Map<String, String> module_data, int width, int height) {
        videoPlayer = VideoPlayer.createVideoPlayer(context);
        videoPlayer.setVideoLayoutBaseData(null, module_data, width, height, width);
    }

    /** The container the player floats in, over the list of the layout manager. */
    public void setParams(FrameLayout container, LinearLayoutManager layoutManager) {
        // The layout manager is not kept; the player follows the scroll deltas instead.
        this.container = container;
    }

    /** The page's status bar and full layout, used by a real player for full screen. */
    public void setFragmentParent(SystemBarTintManager tintManager, RelativeLayout layout) {
    }

    /** Whether refreshing the list closes the player. */
    public void setRefreshIsDestory(boolean destory) {
        refreshIsDestory = destory;
    }

    public void setOnDestoryListener(OnDestoryListener listener) {
        this.onDestoryListener = listener;
    }

    public VideoPlayerBase getVideoPlayer() {
        return videoPlayer;
    }

    public ListVideoBean getPlayInfo() {
        return playInfo;
    }

    /** Plays the video: the player gets its url, cover and id. */
    public void setPlayInfo(ListVideoBean bean, String sign) {
        // Bean must not be null and initVideoView must have run, since videoPlayer is used here
        // unchecked.
        playInfo = bean;
        PlayBean playBean = new PlayBean();
        playBean.setId(bean.getId());
        playBean.setM3u8(bean.getUrl());
        playBean.setImg(bean.getImg_url());
        videoPlayer.setPlayBean(playBean);
    }

    /** Puts the player in the container over the anchor (the tapped cover). */
    public void startMoveFloatContainer(View anchor, boolean animate) {
        // Does nothing until both setParams and initVideoView have run.
        if (container == null || videoPlayer == null) {
            return;
        }
        // A view may have only one parent, so addView below would throw IllegalStateException if
        // the player were still attached elsewhere.
        if (videoPlayer.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoPlayer.getParent()).removeView(videoPlayer);
        }
        // Both positions are in window coordinates, so their difference places the anchor inside
        // the container: anchor (40, 300) and container (0, 100) put the player at x 40, y 200.
        int[] at = new int[2];
        int[] base = new int[2];
        anchor.getLocationInWindow(at);
        container.getLocationInWindow(base);
        // The player must already have layout params (its size), or this throws.
        ViewGroup.LayoutParams size = videoPlayer.getLayoutParams();
        container.addView(videoPlayer, new FrameLayout.LayoutParams(size.width, size.height));
        videoPlayer.setTranslationX(at[0] - base[0]);
        // Only y is kept, since scrolling and pulling move the player vertically; x is set once.
        anchorY = at[1] - base[1];
        place();
    }

    private void place() {
        if (videoPlayer != null) {
            // Translation, not layout, so following every scroll step causes no relayout.
            videoPlayer.setTranslationY(anchorY + pullOffset);
        }
    }

    /** The list's scrolling moves the player with the cover. */
    public IListScrollListener getScrollListener() {
        // A new listener on every call, but all share anchorY, so two registered listeners would
        // move the player twice per scroll.
        return new IListScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy is positive when the rows move up, so the player moves up with them: 300
                // scrolled by 50 sits at 250.
                anchorY -= dy;
                place();
            }
        };
    }

    /** Pulling the list's refresh header moves the player down with the rows. */
    public SmartRecycleMoveListener getSmartRecycleMoveListener() {
        return new SmartRecycleMoveListener() {
            @Override
            public void onMoving(int offset) {
                // The offset is the whole pull, not a step: anchor 250 with offset 80 puts the
                // player at 330.
                pullOffset = offset;
                place();
            }
        };
    }

    /** A vertical video full screen in portrait: the player fills the container. */
    public void updateVericalFull() {
        if (videoPlayer != null) {
            // Full screen drops the offset so the player's top meets the container's top; anchorY
            // is kept for the way back.
            videoPlayer.setTranslationY(0);
            videoPlayer.onOrientationLandscape();
        }
    }

    /** Back from full screen: the player sits on the cover again. */
    public void updatePortraitVideo() {
        if (videoPlayer != null) {
            videoPlayer.onOrientationPortrait();
            // Restores the spot from anchorY and pullOffset, which were kept through full screen.
            place();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Any orientation other than landscape, undefined included, counts as portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateVericalFull();
        } else {
            updatePortraitVideo();
        }
    }

    /**
     * These lifecycle calls do nothing before initVideoView.
     */
    public void onResume() {
        if (videoPlayer != null) {
            videoPlayer.onResume();
        }
    }

    public void onPause() {
        if (videoPlayer != null) {
            videoPlayer.onPause();
        }
    }

    public void onStop() {
        if (videoPlayer != null) {
            videoPlayer.onStop();
        }
    }

    /** Stops the video, takes the player away and tells the OnDestoryListener. */
    public void onDestroy() {
        // Before initVideoView nothing happens and the listener is not told.
        if (videoPlayer == null) {
            return;
        }
        videoPlayer.onDestroy();
        if (videoPlayer.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoPlayer.getParent()).removeView(videoPlayer);
        }
        // videoPlayer stays set, so a second call destroys it again and tells the listener again.
        if (onDestoryListener != null) {
            onDestoryListener.destory();
        }
    }
}
