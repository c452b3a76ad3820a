// Stand-in for the Flutter engine embedding (an engine, not served): the help page host runs
// against it without Dart code; a test plays the Dart side by sending method calls on a channel.
package io.flutter.embedding.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

/** Shows an engine's FlutterView; built for a new engine or for a cached one by key. */
public class FlutterFragment extends Fragment {

    static final String ARG_CACHED_ENGINE_ID = "cached_engine_id";
    static final String ARG_DART_ENTRYPOINT = "dart_entrypoint";
    static final String ARG_RENDER_MODE = "flutterview_render_mode";
    static final String ARG_TRANSPARENCY_MODE = "flutterview_transparency_mode";

    public static NewEngineFragmentBuilder withNewEngine() {
        return new NewEngineFragmentBuilder();
    }

    public static CachedEngineFragmentBuilder withCachedEngine(String engineId) {
        return new CachedEngineFragmentBuilder(engineId);
    }

    /** The cached engine this fragment shows, null for a new-engine fragment. */
    public FlutterEngine getFlutterEngine() {
        // Flutter returns the engine attached in onAttach, null before then; this stub reads the
        // cache on every call, even before attach, so a key removed later gives null.
        Bundle args = getArguments();
        String id = args == null ? null : args.getString(ARG_CACHED_ENGINE_ID);
        return id == null ? null : FlutterEngineCache.getInstance().get(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Flutter attaches this view to the engine with the render and transparency arguments;
        // this stub returns a bare view tied to no engine.
        return new FlutterView(inflater.getContext());
    }

    public static class NewEngineFragmentBuilder {
        private String dartEntrypoint = "main";

        public NewEngineFragmentBuilder dartEntrypoint(String dartEntrypoint) {
            this.dartEntrypoint = dartEntrypoint;
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterFragment> T build() {
            FlutterFragment fragment = new FlutterFragment();
            Bundle args = new Bundle();
            args.putString(ARG_DART_ENTRYPOINT, dartEntrypoint);
            fragment.setArguments(args);
            return (T) fragment;
        }
    }

    public static class CachedEngineFragmentBuilder {
        private final String engineId;
        private FlutterView.RenderMode renderMode = FlutterView.RenderMode.surface;
        private FlutterView.TransparencyMode transparencyMode = FlutterView.TransparencyMode.transparent;

        CachedEngineFragmentBuilder(String engineId) {
            this.engineId = engineId;
        }

        public CachedEngineFragmentBuilder renderMode(FlutterView.RenderMode renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        public CachedEngineFragmentBuilder transparencyMode(FlutterView.TransparencyMode transparencyMode) {
            this.transparencyMode = transparencyMode;
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterFragment> T build() {
            FlutterFragment fragment = new FlutterFragment();
            Bundle args = new Bundle();
            args.putString(ARG_CACHED_ENGINE_ID, engineId);
            args.putString(ARG_RENDER_MODE, renderMode.name());
            args.putString(ARG_TRANSPARENCY_MODE, transparencyMode.name());
            fragment.setArguments(args);
            return (T) fragment;
        }
    }
}
