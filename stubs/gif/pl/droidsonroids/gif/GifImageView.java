// Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif). The served library (1.2.17 on
// Maven Central) decodes through its own native library, built for Android only (it needs libandroid,
// libjnigraphics and liblog), which can't load on the JVM that runs the tests. An image set by resource id
// is always handed back as a GifDrawable, whatever the resource holds.
package pl.droidsonroids.gif;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageResource(int resId) {
        try {
            setImageDrawable(new GifDrawable(getResources(), resId));
        } catch (IOException | Resources.NotFoundException e) {
            super.setImageResource(resId);
        }
    }
}
