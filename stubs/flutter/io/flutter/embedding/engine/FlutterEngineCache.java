// Stand-in for the Flutter engine embedding (an engine, not served): the help page host runs
// against it without Dart code; a test plays the Dart side by sending method calls on a channel.
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

/** Process-wide engines by key, so a fragment can attach to an engine made elsewhere. */
public class FlutterEngineCache {

    private static final FlutterEngineCache instance = new FlutterEngineCache();
    private final Map<String, FlutterEngine> engines = new HashMap<>();

    public static FlutterEngineCache getInstance() {
        return instance;
    }

    public void put(String engineId, FlutterEngine engine) {
        if (engine == null) {
            engines.remove(engineId);
        } else {
            engines.put(engineId, engine);
        }
    }

    public FlutterEngine get(String engineId) {
        return engines.get(engineId);
    }

    public void remove(String engineId) {
        engines.remove(engineId);
    }
}
