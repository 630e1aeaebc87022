/*
 * Wraps a CameraSurfaceView as a Flutter platform view and answers channel calls by method name,
 * forwarding each one to the surface view. Replies are booleans, numeric codes or a file path.
 * Captured JPEG bytes are written to a TcPhoto folder under a random name, and that path is sent
 * back. Opening and releasing the camera follow the surface callbacks, not dispose.
 */
package com.example.flutter_take_photos_plugin;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

class TcPhotoView implements PlatformView, MethodChannel.MethodCallHandler {
    private CameraSurfaceView _cameraSurfaceView;
    private Context _context;
    private MethodChannel _channel;

    TcPhotoView(Context context, HashMap<String, Object> params, MethodChannel channel) {
        _cameraSurfaceView = new CameraSurfaceView(context);
        this._channel = channel;
        // The factory gives every view the same channel, so this replaces any earlier view's
        // handler and only the newest view answers calls.
        channel.setMethodCallHandler(this);
        _context = context;
    }

    @Override
    public View getView() {
        return _cameraSurfaceView;
    }

    @Override
    public void dispose() {
    }

    @Override
    public void onFlutterViewAttached(View view) {
    }

    @Override
    public void onFlutterViewDetached() {
    }


    /*----------------------MethodChannel.MethodCallHandler----------*/
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull final MethodChannel.Result result) {
        // Each branch replies once. The switch and torch calls reply true whatever the camera did,
        // including flash changes that are ignored on the front camera.
        if (call.method.equals("switchCamera")) {
            _cameraSurfaceView.switchCamera();
            result.success(true);
        } else if (call.method.equals("torchOff")) {
            _cameraSurfaceView.closeFlash();
            result.success(true);
        } else if (call.method.equals("torchOn")) {
            _cameraSurfaceView.openFlash();
            result.success(true);
        } else if (call.method.equals("torchAuto")) {
            _cameraSurfaceView.setAutoFlash();
            result.success(true);
        } else if (call.method.equals("getTorchMode")) {
            // 0 means off, 1 torch and 2 auto, as mapped in getFlashMode.
            result.success(_cameraSurfaceView.getFlashMode());
        } else if(call.method.equals("getCameraType")){
            // Facing 0 or 1 is sent as 1 for back and 2 for front.
            result.success(_cameraSurfaceView.mCameraFacing + 1);
        } else if (call.method.equals("captureImage")) {
            // The result is answered only later, from the JPEG callback, or at once with no path
            // when no camera is open. Preview is restarted first because the camera stops preview
            // after taking a picture.
            if (!_cameraSurfaceView.takePicture(mShutterCallback, rawPictureCallback, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    _cameraSurfaceView.startPreview();
                    String path = saveFile(data);
                    // The path is empty when saveFile failed, so Dart gets an empty string both
                    // when no camera is open and when the write fails.
                    result.success(path);
                }
            })) {
                result.success("");
            }
        } else if(call.method.equals("startRunning")){
            _cameraSurfaceView.startPreview();
            result.success(true);
        } else if(call.method.equals("stopRunning")){
            _cameraSurfaceView.stopPreview();
            result.success(true);
        } else if (call.method.equals("isRunning")) {
            // Reflects the last start or stop made through the surface view.
            result.success(_cameraSurfaceView.isPreviewing);
        } else {
            result.notImplemented();
        }
    }

    /**
     * This callback and the raw one are passed to every takePicture call and do nothing, so the
     * JPEG callback is the only one that replies.
     */
    private Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {

        }
    };

    private Camera.PictureCallback rawPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

        }
    };


    /*-----------------------------保存文件------------------------------*/
    public String saveFile(final byte[] data) {
        // A random UUID name gives each capture its own file, so earlier photos are kept.
        String fileName = UUID.randomUUID().toString() + ".jpg";
        String filePath = "";
        FileOutputStream os = null;
        try {
            File dir = new File(getSavePath());
            if (!dir.exists()) {
                // If the folder still cannot be made, opening the stream throws and the catch
                // below yields an empty path.
                dir.mkdirs();
            }
            filePath = getSavePath() + File.separator + fileName;
            // 文件输出流
            File file = new File(filePath);
            os = new FileOutputStream(file);
            // 写入字节数据到文件中
            BufferedOutputStream bos = new BufferedOutputStream(os);
            bos.write(data, 0, data.length);
            // flush moves the buffered bytes into os before the finally block closes os.
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            filePath = "";
        } finally {
            // 释放流
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // An empty string is returned when the file cannot be made, written or closed.
                return "";
            }
        }
        return filePath;
    }

    /**
     * SDK 30 及以上保存到应用专属目录
     */
    private String getSavePath() {
        // Up to SDK 29 the folder is TcPhoto at the root of shared external storage. getSavePath
        // is called twice in saveFile and gives the same path both times.
        if (android.os.Build.VERSION.SDK_INT > 29) {
            return _context.getExternalFilesDir(null).getAbsolutePath() + "/TcPhoto";
        } else {
            return Environment.getExternalStorageDirectory().getPath() + "/TcPhoto";
        }
    }
    /*-----------------------------保存文件------------------------------*/

}
