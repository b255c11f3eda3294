package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the PhotoView library (uk.co.senab.photoview): only the members this app calls
 * (the layout type). An ImageView that zooms by default, up to 3x; the zooming is that of the
 * com.bm.library.PhotoView stand-in.
 */
public class PhotoView extends com.bm.library.PhotoView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        enable();
        setMaxScale(3);
    }
}
