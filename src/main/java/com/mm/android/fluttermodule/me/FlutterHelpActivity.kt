/*
 * Hosts a Flutter help page in a fragment and links it to native code. onCreate builds the engine,
 * sets its initial route to a JSON string of feature flags read from OEMMoudle, starts the default
 * Dart entrypoint, and attaches a FlutterFragment to the engine by its cache key. A method channel
 * lets the Dart side close the page or hide the keyboard. Back presses go to the Flutter
 * navigator, and onDestroy tears the engine down only when the activity is finishing.
 */
package com.mm.android.fluttermodule.me

import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.mm.android.fluttermodule.ResourceIds
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class FlutterHelpActivity : FragmentActivity() {
    private var flutterFragment: FlutterFragment? = null
    private var flutterEngine: FlutterEngine? = null

    /**
     * Hosts the help page on an engine stored in FlutterEngineCache, so the fragment can attach
     * to it by key; a recreated page reuses it, and it is destroyed when the page finishes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceIds.Layout.activity_flutter_help)
        // Create a FlutterEngine
        flutterEngine = FlutterEngineCache.getInstance().get("my_flutter_engine") ?: FlutterEngine(this);
        // The route has to be set before the Dart entrypoint runs. The flag values are read once
        // here, so later changes to them do not reach a page that is already running.
        flutterEngine!!.getNavigationChannel().setInitialRoute("{\"isNeedAccount\":${OEMMoudle.instance().isNeedCloudAccount},\"isNeedCloudStorage\":${OEMMoudle.instance().isNeedCloudStorage},\"isEnableDoorAlarm\":${OEMMoudle.instance().isEnableDoorAlarm},\"isEnableAlarmBox\":${OEMMoudle.instance().isEnableDoorAlarm},\"isNeedFeedback\":true,\"isPad\":false,\"isNeedNewFeature\":false,\"needMarket\":false,\"isEasyView\":false}");
        flutterEngine!!.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        FlutterFragment.withNewEngine().dartEntrypoint("mySpecialEntrypoint");
        // The engine has to be in the cache before withCachedEngine builds the fragment, because
        // the fragment looks it up by this key.
        FlutterEngineCache.getInstance().put("my_flutter_engine", flutterEngine);
        flutterFragment = FlutterFragment
            .withCachedEngine("my_flutter_engine")
            .renderMode(FlutterView.RenderMode.surface)
            .transparencyMode(FlutterView.TransparencyMode.transparent)
            .build<FlutterFragment>()
        supportFragmentManager
            .beginTransaction()
            .replace(ResourceIds.Id.flutter_container, flutterFragment as Fragment)
            .commitAllowingStateLoss()

        //Flutter调用原生层-需要设置channel
        val dartExecutor: BinaryMessenger = flutterEngine!!.dartExecutor
        // The channel name must match the name the Dart side uses, or its calls are never
        // delivered here.
        var methodChannel = MethodChannel(dartExecutor, "com.dahuatech.dmss.commonAction")
        // Method calls other than exitPage and hideSoftKeyboard are answered as not implemented.
        methodChannel.setMethodCallHandler { call, result ->
            if (call.method.equals("exitPage")) {
                // The call is answered before finishing, so the Dart side's pending invocation
                // completes.
                result.success(null)
                finish()
                overridePendingTransition(ResourceIds.Anim.activity_right_back, ResourceIds.Anim.activity_left_back)
            } else if (call.method.equals("hideSoftKeyboard")) {
                hideSoftKeyboard()
                result.success(null)
            } else {
                result.notImplemented()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) {
            // The key is removed before destroy, so no later cache lookup returns a destroyed
            // engine.
            FlutterEngineCache.getInstance().remove("my_flutter_engine")
            flutterEngine?.destroy()
            flutterEngine = null
        }
    }

    override fun onBackPressed() {
        // While an engine is held, back pops the Flutter route instead of closing the activity.
        // Native close happens through the exitPage call.
        if (flutterEngine?.getNavigationChannel() != null) {
            flutterEngine?.getNavigationChannel()?.popRoute();
        } else {
            super.onBackPressed();
        }
    }

    protected fun hideSoftKeyboard() {
        val manager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden using the root content view's window token, so it works whichever
        // view has focus.
        if (manager.isActive || currentFocus != null) {
            val view = findViewById<View>(android.R.id.content)
            manager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
