/*
 * Tests the camera platform view and the flutter_take_photos_plugin channel. Each test starts from
 * a view created over flutter/platform_views with id 3, calls channel methods as Dart does, and
 * inspects the camera through the ShadowCamera of the view's mCamera field. SharedCamera replaces
 * Camera.open so that a test can mark camera ids as held elsewhere; its static inUse set is shared
 * by all tests and is cleared before each one.
 */
package com.example.flutter_take_photos_plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.ly.live.MainActivity;
import com.ly.live.start.AppConsole;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import io.flutter.embedding.engine.dart.DartExecutor;
import stubdevice.DeviceCamera;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TakePhotosPluginTest.SharedCamera.class)
public class TakePhotosPluginTest {
    private static final String CHANNEL = "flutter_take_photos_plugin";

    private MainActivity activity;
    private DartExecutor dart;
    private CameraSurfaceView view;
    private SurfaceHolder holder;

    /**
     * Fails the test when no reply comes within 5 s or the reply is an error, using the error
     * message as the assertion text, and returns the reply's value.
     */
    private Object call(String channel, String method, Object arguments) throws Exception {
        DartExecutor.Reply reply = dart.invokeMethod(channel, method, arguments);
        assertTrue(AppConsole.await(reply, 5000));
        assertTrue(reply.errorMessage, reply.isSuccess());
        return reply.value;
    }

    private ShadowCamera camera() {
        // The field is read anew on each call, so after a switch this gives the shadow of the
        // newly opened camera.
        return Shadow.extract(ReflectionHelpers.getField(view, "mCamera"));
    }

    @Before
    public void createViewFromDart() throws Exception {
        SharedCamera.inUse.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        dart = activity.getFlutterEngine().getDartExecutor();
        Map<String, Object> create = new HashMap<>();
        create.put("id", 3);
        create.put("viewType", "flutter_take_photos_platformView_key");
        create.put("params", new HashMap<>());
        // The create call answers with the view id it was given.
        assertEquals(3, call("flutter/platform_views", "create", create));
        view = (CameraSurfaceView) activity.getFlutterEngine().getPlatformViews().getView(3).getView();
        // Runs the work queued on the main thread during creation before the holder is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Attached to the window, the view has its surface (the device's stand-in, stubdevice.DeviceSurfaceView).
        holder = view.getHolder();
    }

    @Test
    public void viewCreatedFromDartShowsTheBackCameraPreview() {
        assertSame(activity, view.getContext());
        assertTrue(view.isAttachedToWindow());
        // Creation opens the back camera and previews on the view's own holder.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
        assertSame(holder, camera().getPreviewDisplay());
        assertTrue(camera().isPreviewing());
    }

    @Test
    public void captureImageSavesTheSmallJpegAndAnswersItsPath() throws Exception {
        String path = (String) call(CHANNEL, "captureImage", null);
        byte[] saved = Files.readAllBytes(new File(path).toPath());
        assertTrue(path.endsWith(".jpg") && saved.length > 100);
        // The saved file must start with the JPEG start marker FF D8 and end with the end marker
        // FF D9, and the preview must be running again after the capture.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(saved, 2));
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD9}, Arrays.copyOfRange(saved, saved.length - 2, saved.length));
        assertTrue(camera().isPreviewing());
    }

    @Test
    public void captureImageWhenItsFolderCannotBeMadeAnswersNoPath() throws Exception {
        // A plain file named TcPhoto takes the folder's place so the folder cannot be made;
        // capture then answers an empty path rather than an error.
        assertTrue(new File(activity.getExternalFilesDir(null), "TcPhoto").createNewFile());
        assertEquals("", call(CHANNEL, "captureImage", null));
    }

    @Test
    public void switchCameraTogglesFrontAndBackAndTheFrontIgnoresTheTorch() throws Exception {
        ShadowCamera back = camera();
        // As these checks show, camera type 1 is the back camera and 2 is the front.
        assertEquals(1, call(CHANNEL, "getCameraType", null));
        assertEquals(true, call(CHANNEL, "switchCamera", null));
        assertEquals(2, call(CHANNEL, "getCameraType", null));
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        // Switching releases the back camera and previews on the front one.
        assertTrue(back.isReleased() && camera().isPreviewing());

        Object mode = call(CHANNEL, "getTorchMode", null);
        call(CHANNEL, "torchOn", null);
        // Turning the torch on while the front camera is in use leaves the reported mode
        // unchanged.
        assertEquals(mode, call(CHANNEL, "getTorchMode", null));

        call(CHANNEL, "switchCamera", null);
        assertEquals(1, call(CHANNEL, "getCameraType", null));
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
        // Switching back opens a new Camera instead of reusing the released one.
        assertNotSame(back, camera());
    }

    @Test
    public void theFrontCameraComesBackWithItsSurface() throws Exception {
        call(CHANNEL, "switchCamera", null);
        // The app goes to the background and comes back: the window system destroys and remakes the surface.
        view.surfaceDestroyed(holder);
        view.surfaceCreated(holder);
        view.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        assertEquals(2, call(CHANNEL, "getCameraType", null));
        assertTrue(camera().isPreviewing());
    }

    /** The device's camera, where another app may hold some of the cameras. */
    @Implements(Camera.class)
    public static class SharedCamera extends DeviceCamera {
        static final Set<Integer> inUse = new HashSet<>();

        @Implementation
        protected static Camera open(int cameraId) {
            // A held id makes open throw a RuntimeException; any other id opens through
            // ShadowCamera as usual.
            if (inUse.contains(cameraId)) throw new RuntimeException("Fail to connect to camera service");
            return ShadowCamera.open(cameraId);
        }
    }

    @Test
    public void aCameraHeldByAnotherAppOnReturnAnswersNoPicture() throws Exception {
        view.surfaceDestroyed(holder);
        // The back camera becomes busy between the surface's destruction and its return, so
        // reopening fails and capture answers an empty path instead of an error.
        SharedCamera.inUse.add(Camera.CameraInfo.CAMERA_FACING_BACK);
        view.surfaceCreated(holder);
        assertEquals("", call(CHANNEL, "captureImage", null));
    }

    @Test
    public void switchingToABusyCameraKeepsTheBackCameraPreview() throws Exception {
        SharedCamera.inUse.add(Camera.CameraInfo.CAMERA_FACING_FRONT);
        // With the front camera busy, switchCamera still answers true but stays on the back
        // camera, which keeps previewing.
        assertEquals(true, call(CHANNEL, "switchCamera", null));
        assertEquals(1, call(CHANNEL, "getCameraType", null));
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
        assertTrue(camera().isPreviewing());
    }

    @Test
    public void torchOnOffAutoAreReportedByGetTorchMode() throws Exception {
        assertEquals(true, call(CHANNEL, "torchOn", null));
        // As these checks show, the torch modes are 0 for off, 1 for on and 2 for auto.
        assertEquals(1, call(CHANNEL, "getTorchMode", null));
        call(CHANNEL, "torchAuto", null);
        assertEquals(2, call(CHANNEL, "getTorchMode", null));
        call(CHANNEL, "torchOff", null);
        assertEquals(0, call(CHANNEL, "getTorchMode", null));
    }

    @Test
    public void stopAndStartRunningStopAndRestartThePreview() throws Exception {
        // isRunning follows the preview: stopRunning stops it and startRunning starts it again.
        assertEquals(true, call(CHANNEL, "isRunning", null));
        assertEquals(true, call(CHANNEL, "stopRunning", null));
        assertFalse(camera().isPreviewing());
        assertEquals(false, call(CHANNEL, "isRunning", null));
        assertEquals(true, call(CHANNEL, "startRunning", null));
        assertTrue(camera().isPreviewing());
        assertEquals(true, call(CHANNEL, "isRunning", null));
    }
}
