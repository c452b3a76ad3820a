// Stand-in for the Flutter engine embedding (an engine, not served): the help page host runs
// against it without Dart code; a test plays the Dart side by sending method calls on a channel.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

/** The surface the engine draws on; the stand-in draws nothing. */
public class FlutterView extends FrameLayout {

    public FlutterView(Context context) {
        super(context);
    }

    public enum RenderMode {
        surface, texture
    }

    public enum TransparencyMode {
        opaque, transparent
    }
}
