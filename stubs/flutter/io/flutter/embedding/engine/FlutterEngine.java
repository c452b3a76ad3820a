// Stand-in for the Flutter engine embedding (an engine, not served): the help page host runs
// against it without Dart code; a test plays the Dart side by sending method calls on a channel.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.systemchannels.NavigationChannel;

/** One engine: its Dart executor (the channel messenger) and its navigation channel. */
public class FlutterEngine {

    private final DartExecutor dartExecutor = new DartExecutor();
    private final NavigationChannel navigationChannel = new NavigationChannel();

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public NavigationChannel getNavigationChannel() {
        return navigationChannel;
    }

    /** Stops the engine; the stand-in runs no Dart, so nothing is left to release. */
    public void destroy() {
    }
}
