// Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif); the served library's native
// decoder can't load on the JVM (see GifImageView). A GIF resource is shown as its first frame and its
// duration is the sum of its frames' delays, read from the file's graphic control blocks; any other
// drawable resource is shown as it is, with a duration of 0. Frames are not animated: the loop count
// is kept and reset redraws the first frame.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends Drawable {
    private final Drawable frame;
    private final int duration;
    private int loopCount;

    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        TypedValue value = new TypedValue();
        res.getValue(id, value, true);
        String file = value.string == null ? "" : value.string.toString();
        if (file.toLowerCase().endsWith(".gif")) {
            byte[] bytes = readAll(res.openRawResource(id));
            duration = durationOf(bytes);
            frame = new BitmapDrawable(res, BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        } else {
            frame = res.getDrawable(id, null);
            duration = 0;
        }
    }

    /** How many times the animation plays; 0 means without end. */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    /** Plays the animation again from its first frame. */
    public void reset() {
        invalidateSelf();
    }

    /** Length of one loop in milliseconds. */
    public int getDuration() {
        return duration;
    }

    @Override
    public void draw(Canvas canvas) {
        frame.setBounds(getBounds());
        frame.draw(canvas);
    }

    @Override
    public int getIntrinsicWidth() {
        return frame.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frame.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        frame.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        frame.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Sums the frame delays (hundredths of a second) of a GIF file, in milliseconds. */
    private static int durationOf(byte[] gif) throws IOException {
        if (gif.length < 13 || gif[0] != 'G' || gif[1] != 'I' || gif[2] != 'F') {
            throw new IOException("not a GIF");
        }
        int pos = 13;
        if ((gif[10] & 0x80) != 0) {
            pos += 3 * (1 << ((gif[10] & 0x07) + 1));
        }
        int total = 0;
        while (pos < gif.length) {
            int block = gif[pos++] & 0xff;
            if (block == 0x3B) {
                break;
            } else if (block == 0x21) {
                int label = gif[pos++] & 0xff;
                if (label == 0xF9 && pos + 4 < gif.length) {
                    total += ((gif[pos + 2] & 0xff) | (gif[pos + 3] & 0xff) << 8) * 10;
                }
                pos = skipSubBlocks(gif, pos);
            } else if (block == 0x2C) {
                int flags = gif[pos + 8] & 0xff;
                pos += 9;
                if ((flags & 0x80) != 0) {
                    pos += 3 * (1 << ((flags & 0x07) + 1));
                }
                pos = skipSubBlocks(gif, pos + 1);
            } else {
                throw new IOException("broken GIF");
            }
        }
        return total;
    }

    private static int skipSubBlocks(byte[] gif, int pos) {
        while (pos < gif.length) {
            int size = gif[pos++] & 0xff;
            if (size == 0) {
                break;
            }
            pos += size;
        }
        return pos;
    }
}
