// Stand-in for the Flutter engine embedding (an engine, not served): the help page host runs
// against it without Dart code; a test plays the Dart side by sending method calls on a channel.
package io.flutter.embedding.engine.systemchannels;

import java.util.ArrayList;
import java.util.List;

/** The engine's route stack: the initial route and the routes popped by the host. */
public class NavigationChannel {

    private final List<String> routes = new ArrayList<>();

    public void setInitialRoute(String initialRoute) {
        routes.clear();
        routes.add(initialRoute);
    }

    public void popRoute() {
        if (!routes.isEmpty()) {
            routes.remove(routes.size() - 1);
        }
    }

    public List<String> getRoutes() {
        return routes;
    }
}
