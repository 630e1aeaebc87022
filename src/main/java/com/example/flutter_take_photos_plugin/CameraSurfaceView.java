/*
 * Shows a live camera preview on a SurfaceView through the android.hardware.Camera API and offers
 * capture, flash, preview control and front/back switching to the Flutter view that holds it. The
 * surface callbacks drive the lifecycle. surfaceCreated opens the camera for the current facing
 * and binds the preview, surfaceChanged picks picture and preview sizes from the screen aspect
 * ratio and starts preview, and surfaceDestroyed releases the camera. mCamera is the shared
 * handle. startPreview, stopPreview, getFlashMode and the flash setters use it without a null
 * check, so they expect a camera already opened by surfaceCreated or switchCamera.
 */
package com.example.flutter_take_photos_plugin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Camera.AutoFocusCallback{
    /**
     * Holds 0 for back and 1 for front. The same value goes to Camera.open as the camera id in
     * surfaceCreated, and TcPhotoView reports it plus one.
     */
    public int mCameraFacing = 0; // 0后置 1前置
    private static final int ORIENTATION = 90;
   
    private Camera mCamera;
    /**
     * Set only by startPreview and stopPreview, so it follows the calls made through this class
     * rather than the camera's own state.
     */
    public boolean isPreviewing; // 是否正在预览
    private SurfaceHolder mHolder;
    /**
     * Screen size in pixels, read once at construction. surfaceChanged and the switchCamera
     * fallback size the camera from these values, not from the surface size.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Result of the last open attempt made in surfaceCreated.
     */
    private boolean isOpen; // 是否打开摄像头

    public CameraSurfaceView(Context context) {
        super(context);
        getScreenMatrix(context);
        mHolder = getHolder(); // 绑定SurfaceView，取得SurfaceHolder对象
        // Registering this object means the surface callbacks below open, configure and release
        // the camera as the surface appears, changes and goes away.
        mHolder.addCallback(this); // SurfaceView的调用方法的接口
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); // 设置类型
    }

    /**
     * 获取手机屏幕相关数据
     */
    private void getScreenMatrix(Context activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
    }


    /**
     * Does nothing and returns false when no camera is open, and then none of the callbacks run.
     */
    public boolean takePicture(Camera.ShutterCallback shutterCallback, Camera.PictureCallback rawPictureCallback, Camera.PictureCallback jpegPictureCallback) {
        if (mCamera != null) {
            mCamera.takePicture(shutterCallback, rawPictureCallback, jpegPictureCallback);
            return true;
        }
        return false;
    }

    public void stopPreview(){
        mCamera.stopPreview();
        isPreviewing = false;
    }

    public void startPreview(){
        mCamera.startPreview();
        isPreviewing = true;
    }
    public void openFlash(){
        // The front camera is treated as having no flash, so the three flash setters return
        // without touching the parameters whenever facing is 1.
        if(mCameraFacing == 1){
            return;
        }
         Camera.Parameters mParams = mCamera.getParameters();
        mParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        mCamera.setParameters(mParams);
    }

    public void closeFlash(){
        if(mCameraFacing == 1){
            return;
        }
         Camera.Parameters mParams = mCamera.getParameters();
        mParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(mParams);
    }

    public void setAutoFlash(){
        if(mCameraFacing == 1){
            return;
        }
        Camera.Parameters mParams = mCamera.getParameters();
        mParams.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
        mCamera.setParameters(mParams);
    }

    /**
     * Maps the camera's flash string to a channel code: "off" gives 0, "torch" gives 1 and "auto"
     * gives 2. Any other value, including null or "on", also gives 0.
     */
    public int getFlashMode(){
        Camera.Parameters mParams = mCamera.getParameters();
        String mode = mParams.getFlashMode();
        if("off".equals(mode)){
            return 0;
        }else if("torch".equals(mode)){
            return 1;
        }else if("auto".equals(mode)){
            return 2;
        }else{
            return 0;
        }
    }

    /**
     * The current camera is released before the other one is opened. The front camera gets JPEG
     * rotation 270 and the back 90, and the facing flag flips only after preview has restarted.
     * When the other camera cannot be opened (busy or missing), the current one is opened again.
     */
    public void switchCamera(){
        if(mCameraFacing == 0){
            closeCamera();
            // After a failed open mCamera is null. surfaceCreated therefore reopens the camera for
            // the unchanged mCameraFacing, and surfaceChanged reapplies the sizes and restarts
            // preview.
            if (!safeCameraOpen(Camera.CameraInfo.CAMERA_FACING_FRONT)) {
                surfaceCreated(mHolder);
                surfaceChanged(mHolder, 0, mScreenWidth, mScreenHeight);
                return;
            }
            try {
                mCamera.setPreviewDisplay(mHolder);
                mCamera.setDisplayOrientation(ORIENTATION);
                Camera.Parameters params = mCamera.getParameters();
                params.setRotation(270); // 保持与角度一致
                mCamera.setParameters(params);
            } catch (IOException e) {
                e.printStackTrace();
            }
            startPreview();
            mCameraFacing = 1;
        }else if(mCameraFacing == 1){
            closeCamera();
            if (!safeCameraOpen(Camera.CameraInfo.CAMERA_FACING_BACK)) { // 获取camera实例
                surfaceCreated(mHolder);
                surfaceChanged(mHolder, 0, mScreenWidth, mScreenHeight);
                return;
            }
            try {
                mCamera.setPreviewDisplay(mHolder);
                mCamera.setDisplayOrientation(ORIENTATION); // 旋转显示，没旋转，camera预览是倒的
                Camera.Parameters params = mCamera.getParameters();
                params.setRotation(90); // 保持与角度一致，没这个，拍出来的照片是有90度旋转的
                mCamera.setParameters(params);
            } catch (IOException e) {
                e.printStackTrace();
            }
            startPreview(); // 实时预览
            mCameraFacing = 0;
        }

        
    }

    public void closeCamera(){
         // camera使用完后,必须release
        if (mCamera != null) { // 这里注意判空
            // Going through stopPreview clears isPreviewing together with the handle.
            stopPreview(); // 这行代码很重要
            mCamera.release();
            // Nulling the handle lets surfaceCreated and takePicture see that no camera is held.
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) { // 当第一个创建此SurfaceView对象时的时候这个方法会执行。
        if (!checkCameraHardware(getContext())) { // 检查此设备有没有摄像头
            return;
        }
        // The camera of the current facing is opened only when none is held; otherwise isOpen
        // keeps its earlier value.
        if (null == mCamera) {
            isOpen = safeCameraOpen(mCameraFacing); // 打开相机
        }
        if (!isOpen) {
            return;
        }
        mCamera.setDisplayOrientation(ORIENTATION); // 旋转显示，没旋转，camera预览是倒的
        try {
            mCamera.setPreviewDisplay(holder); // camera需要把他的实时图像显示到SurfaceView
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { // 屏幕方向的转换的时候View中的组件会重新绘制，就会重新开启预览
        if (mCamera != null) {
            // Sizes come from the screen dimensions captured at construction. The width and height
            // passed to this callback are not used.
            setCameraParams(mScreenWidth, mScreenHeight);
            startPreview(); // 实时预览
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) { // 当SurfaceView中的组件消失的时候会执行。停止预览，释放资源
        releaseCameraAndPreview(); // 关闭预览并释放资源
    }

    /**
     * 打开摄像头
     */
    private boolean safeCameraOpen(int index) {
        boolean qOpened = false;
        try {
            // Releasing first means a failed open leaves mCamera null rather than still holding
            // the old camera.
            releaseCameraAndPreview(); // 开启camera实例前先关闭之前的对象
            // Camera.open throws a RuntimeException when the camera is busy or missing, and the
            // catch below turns that into a false return.
            mCamera = Camera.open(index); // 获取camera实例
            qOpened = (mCamera != null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return qOpened;
    }

    /**
     * 关闭预览并释放资源
     */
    private void releaseCameraAndPreview() {
        // camera使用完后,必须release
        if (mCamera != null) {
            stopPreview(); // 这行代码很重要
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 检查此设备有没有摄像头
     */
    private boolean checkCameraHardware(Context context) {
        PackageManager pm = context.getPackageManager();
        // FEATURE_CAMERA reports a camera facing away from the screen. A device with only a front
        // camera therefore takes the early return in surfaceCreated.
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // 此设备有摄像头
            return true;
        } else {
            // 此设备没有摄像头
            return false;
        }
    }

    /**
     * 设置摄像头预览的尺寸，照片保存的尺寸
     */
    private void setCameraParams(int width, int height) {
        Camera.Parameters parameters = mCamera.getParameters();
        List<Camera.Size> supportedPictureSize = parameters.getSupportedPictureSizes();

        // On a portrait 1080x1920 screen this is 1920 / 1080 = 1.777…. getProperSize compares it
        // with each size's width over height, so a 1920x1080 size matches this screen.
        float reqRatio = ((float) height) / width;  //求出ui高宽比
        Camera.Size currentSize = getProperSize(supportedPictureSize, reqRatio);
        if (currentSize == null) {
            // When there is neither an exact match nor a 4:3 match, the camera's current picture
            // size is kept.
            currentSize = parameters.getPictureSize();
        }
        parameters.setPictureSize(currentSize.width, currentSize.height);  //获取到最合适的尺寸并设置

        // 照片预览的大小
        List<Camera.Size> supportedPreviewSize = parameters.getSupportedPreviewSizes();
        currentSize = getProperSize(supportedPreviewSize, reqRatio);
        // When there is no match, the preview size is left at the camera's default.
        if (currentSize != null) {
            parameters.setPreviewSize(currentSize.width, currentSize.height);
        }

        // 照片质量
        parameters.setJpegQuality(100);

        // 聚焦模式
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous-picture focus is set only when the camera lists it; otherwise the default
        // focus mode stays.
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        // 拍出来的照片旋转手机角度度
        parameters.setRotation(mCameraFacing == 1 ? 270 : ORIENTATION);

        // 摄像头旋转 90度数
        mCamera.setDisplayOrientation(ORIENTATION);
        // The changes above take effect only through this single setParameters call, so they are
        // all applied together.
        mCamera.setParameters(parameters);
    }

    /**
     * 从所有图片中尺寸找到最适合的值
     *
     * @param reqRatio ui高宽比
     */
    private Camera.Size getProperSize(List<Camera.Size> list, float reqRatio) {
        // Two passes are made. The first returns the first size whose width/height equals reqRatio
        // exactly as a float. The second returns the first size whose ratio is exactly 4f/3, such
        // as 4000x3000 or 1440x1080. A ratio that is close but not equal is skipped, and null is
        // returned when neither pass matches.
        Camera.Size currentSize = null;
        float curRatio, deltaRatio;
        for (Camera.Size size : list) {
            // 照片宽高比
            curRatio = ((float) size.width) / size.height;
            deltaRatio = Math.abs(reqRatio - curRatio);
            if (deltaRatio == 0) {
                currentSize = size;
                break;
            }
        }

        // 找到宽高比为 4 / 3 的尺寸
        if (currentSize == null) {
            for (Camera.Size size : list) {
                // 照片宽高比
                curRatio = ((float) size.width) / size.height;
                if (curRatio == 4f / 3) {
                    currentSize = size;
                    break;
                }
            }
        }

        return currentSize;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // 自动聚焦回掉，可以在这里处理自动聚焦成功或者失败的一些UI的显示等等
    }
}
