// Stand-in for the Flutter engine (not part of the app): holds the messenger with its Dart side, the plug-ins
// and the platform views, which Dart creates and disposes on the channel flutter/platform_views
// (create {id, viewType, params}; dispose {id}).
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashMap;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

public class FlutterEngine {
    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViews platformViews = new PlatformViews();
    private final Plugins plugins = new Plugins();
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private ActivityPluginBinding activityBinding;

    /**
     * Flutter's FlutterEngine constructor by default registers the app's generated plug-ins; this
     * one starts with none, and they arrive only through getPlugins().add.
     */
    public FlutterEngine(Context context) {
        this.context = context.getApplicationContext();
        pluginBinding = new FlutterPlugin.FlutterPluginBinding(this.context, this);
        new MethodChannel(dartExecutor, "flutter/platform_views").setMethodCallHandler(platformViews);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public PlatformViews getPlatformViews() {
        return platformViews;
    }

    /** The binding of the attached activity, through which its results reach the plug-ins; null when none. */
    public ActivityPluginBinding getActivityPluginBinding() {
        return activityBinding;
    }

    public void attachToActivity(Activity activity) {
        activityBinding = new ActivityPluginBinding(activity);
        for (FlutterPlugin plugin : plugins.plugins.values()) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }
    }

    public void detachFromActivity() {
        for (FlutterPlugin plugin : plugins.plugins.values()) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
        }
        activityBinding = null;
    }

    public void destroy() {
        if (activityBinding != null) {
            detachFromActivity();
        }
        for (FlutterPlugin plugin : plugins.plugins.values()) {
            plugin.onDetachedFromEngine(pluginBinding);
        }
        plugins.plugins.clear();
    }

    private class Plugins implements PluginRegistry {
        final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();

        @Override
        public void add(FlutterPlugin plugin) {
            if (has(plugin.getClass())) {
                return;
            }
            plugins.put(plugin.getClass(), plugin);
            plugin.onAttachedToEngine(pluginBinding);
            if (plugin instanceof ActivityAware && activityBinding != null) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }

        @Override
        public boolean has(Class<? extends FlutterPlugin> pluginClass) {
            return plugins.containsKey(pluginClass);
        }

        @Override
        public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
            return plugins.get(pluginClass);
        }
    }

    public class PlatformViews implements PlatformViewRegistry, MethodChannel.MethodCallHandler {
        private final Map<String, PlatformViewFactory> factories = new LinkedHashMap<>();
        private final Map<Integer, PlatformView> views = new LinkedHashMap<>();

        @Override
        public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
            if (factories.containsKey(viewTypeId)) {
                return false;
            }
            factories.put(viewTypeId, factory);
            return true;
        }

        public PlatformView getView(int id) {
            return views.get(id);
        }

        @Override
        public void onMethodCall(MethodCall call, MethodChannel.Result result) {
            int id = call.<Number>argument("id").intValue();
            if ("create".equals(call.method)) {
                PlatformViewFactory factory = factories.get(call.<String>argument("viewType"));
                if (factory == null || views.containsKey(id)) {
                    result.error("error", "cannot create view " + id + " of type " + call.argument("viewType"), null);
                    return;
                }
                // In Flutter the Dart side sends params already encoded as bytes, which the
                // factory's codec decodes; here Dart's value is encoded and then decoded with that
                // codec, so a value the codec cannot carry fails at this step.
                Object params = factory.getCreateArgsCodec().decodeMessage(
                        factory.getCreateArgsCodec().encodeMessage(call.argument("params")));
                Activity activity = activityBinding == null ? null : activityBinding.getActivity();
                PlatformView view = factory.create(activity == null ? context : activity, id, params);
                views.put(id, view);
                if (activity != null) {
                    // Flutter sizes and places a platform view inside its FlutterView from the
                    // create call's arguments; this stub lays it over the whole activity, and with
                    // no activity attached the view is created but never shown.
                    activity.addContentView(view.getView(), new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                result.success(id);
            } else if ("dispose".equals(call.method)) {
                PlatformView view = views.remove(id);
                if (view == null) {
                    result.error("error", "no view " + id, null);
                    return;
                }
                View shown = view.getView();
                if (shown != null && shown.getParent() instanceof ViewGroup) {
                    ((ViewGroup) shown.getParent()).removeView(shown);
                }
                view.dispose();
                result.success(null);
            } else {
                result.notImplemented();
            }
        }
    }
}
