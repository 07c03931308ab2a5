// Stand-in for the camera preview (no camera device here): a plain dark view where the preview
// would show; CustomCameraBaseActivity hands over the pictures.
package com.zenbefen.android.factory.images;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * The square camera preview of the camera screens. Here it shows nothing but a dark area.
 */
public class SquareCameraPreview extends View {

    public SquareCameraPreview(Context context) {
        // Delegates so both ways of building the view get the same background.
        this(context, null);
    }

    public SquareCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A fixed dark grey marks the area where the preview sits.
        setBackgroundColor(Color.parseColor("#222222"));
    }
}
