/*
 * Shows a text folded to a set number of lines, with a toggle button under it that switches
 * between folded and whole. Each change of text, line count or state goes through update, which
 * sets the text's line limit and ellipsis at once. It then waits for layout before deciding
 * whether the button shows. The button's click flips the state and runs update again.
 */
package com.zenbefen.android.factory.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text that folds to a number of lines (setExpandLines; 0: never folds), with a "展开"/"收起"
 * button under it when the text is longer than that.
 */
public class ExpandableTextViewStyle2 extends LinearLayout {
    private static final String TEXT_EXPAND = "展开";
    private static final String TEXT_FOLD = "收起";

    private final TextView textView;
    private final TextView expandView;
    private int expandLines;
    /**
     * True while the whole text shows; setText sets it back to false, so each new text starts
     * folded.
     */
    private boolean expanded;

    public ExpandableTextViewStyle2(Context context) {
        this(context, null);
    }

    public ExpandableTextViewStyle2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        textView = new TextView(context);
        textView.setTextSize(14);
        textView.setTextColor(Color.parseColor("#555555"));
        textView.setLineSpacing(0, 1.2f);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        expandView = new TextView(context);
        expandView.setTextSize(13);
        expandView.setGravity(Gravity.END);
        expandView.setText(TEXT_EXPAND);
        expandView.setVisibility(View.GONE);
        expandView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                update();
            }
        });
        addView(expandView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setExpandViewTextColor(int color) {
        expandView.setTextColor(color);
    }

    /** The lines shown while folded; 0 shows the whole text. */
    public void setExpandLines(int lines) {
        // A negative count is treated as 0, which leaves the text unfolded and the button hidden.
        expandLines = Math.max(0, lines);
        update();
    }

    public void setText(CharSequence text) {
        textView.setText(text);
        expanded = false;
        update();
    }

    public CharSequence getText() {
        return textView.getText();
    }

    private void update() {
        if (expandLines <= 0) {
            // With no fold set, the limit is lifted and the button is hidden, whatever the state.
            textView.setMaxLines(Integer.MAX_VALUE);
            textView.setEllipsize(null);
            expandView.setVisibility(View.GONE);
            return;
        }
        textView.setMaxLines(expanded ? Integer.MAX_VALUE : expandLines);
        textView.setEllipsize(expanded ? null : TextUtils.TruncateAt.END);
        // Once laid out, a text that runs past the folded lines gets the button.
        textView.post(new Runnable() {
            @Override
            public void run() {
                // Folded, a cut text shows as an ellipsis on the last shown line; unfolded, as
                // more lines than expandLines. With 3 lines and a 5-line text, folded has an
                // ellipsis on line index 2, and unfolded has 5 > 3. With no layout yet, this is
                // false.
                boolean longer = textView.getLayout() != null
                        && (textView.getLayout().getLineCount() > expandLines
                        || textView.getLayout().getEllipsisCount(textView.getLayout().getLineCount() - 1) > 0);
                // When unfolded, the button stays shown, so the text can be folded again.
                expandView.setVisibility(longer || expanded ? View.VISIBLE : View.GONE);
                expandView.setText(expanded ? TEXT_FOLD : TEXT_EXPAND);
            }
        });
    }
}
