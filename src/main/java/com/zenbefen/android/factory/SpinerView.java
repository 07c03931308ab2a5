/*
 * A relative layout with a clickable header row and a collapsible footer placed below it.
 * initViews builds the header from a text view and an image pinned to the right, lays the footer
 * out below the header by its id, and starts with the footer gone. The default header listener
 * toggles the footer between gone and visible and tracks that state in isShow. Passing a non-null
 * listener to setListener replaces that toggle. addHeadView and addFootView swap the contents of
 * either part and return its container.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.util.Util;

/**
 * 带折叠的小布局（类wifi）
 */


public class SpinerView extends RelativeLayout {

    private static final String TAG = "SpinerView";
    /**
     * Fixed id given to the header so that the footer's BELOW rule can refer to it.
     */
    private final int HEAD_ID = 0x10;

    private RelativeLayout headLayout;
    private RelativeLayout footLayout;
    private TextView textView;
    private ImageView pullImage;

    private boolean isShow = false;

    private Context mContext;

    public SpinerView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public SpinerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    private void initViews() {
        headLayout = new RelativeLayout(mContext);
        headLayout.setId(HEAD_ID);
        textView = Util.getNewTextView(mContext);
        headLayout.addView(textView);
        pullImage = new ImageView(mContext);
        RelativeLayout.LayoutParams headLP = new RelativeLayout.LayoutParams(ViewGroup.
                LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        headLayout.addView(pullImage, headLP);
        addView(headLayout);

        footLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams footLP = new RelativeLayout.LayoutParams(ViewGroup.
                LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footLP.addRule(RelativeLayout.BELOW, HEAD_ID);
        addView(footLayout, footLP);
        // Starts collapsed, and isShow is set to match, so the first click opens the footer.
        footLayout.setVisibility(View.GONE);
        isShow = false;
        // A null listener installs the default show/hide toggle.
        setListener(null);
    }

    public SpinerView setListener(OnClickListener l) {
        if (l == null) {
            l = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isShow) {
                        footLayout.setVisibility(View.GONE);
                    } else {
                        footLayout.setVisibility(View.VISIBLE);
                    }
                    isShow = !isShow;
                }
            };
            headLayout.setOnClickListener(l);
        } else {
            headLayout.setOnClickListener(l);
        }
        return this;
    }

    public ViewGroup addFootView(View footView) {
        // A null view leaves the footer's contents as they are and only returns the container.
        if (footView == null) {
            return footLayout;
        }

        // Earlier footer content is removed, so the footer holds at most one view set here.
        footLayout.removeAllViews();
        footLayout.addView(footView, new RelativeLayout.LayoutParams(ViewGroup.
                LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return footLayout;
    }

    public ViewGroup addHeadView(View headView) {
        if (headView == null) {
            return headLayout;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Clearing the header detaches textView and pullImage, but getTextView and getImageView
        // still return those objects.
        headLayout.removeAllViews();
        headLayout.addView(headView, params);
        return headLayout;
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getImageView() {
        return pullImage;
    }

}
