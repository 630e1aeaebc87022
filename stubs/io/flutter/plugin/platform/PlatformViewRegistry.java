// Stand-in for the Flutter engine (not part of the app): where plug-ins register their view factories.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
