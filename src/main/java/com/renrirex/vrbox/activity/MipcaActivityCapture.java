/*
 * Scans QR codes from the camera preview and plays the decoded video address. The camera opens
 * once the preview surface exists, from whichever of onResume, surfaceCreated or the permission
 * result comes last, and closes in onPause. Frames arrive one at a time through a one-shot
 * callback. Each is decoded on the decode HandlerThread, the result comes back on the main
 * handler, and only then is the next frame requested, so at most one decode runs at a time. A
 * recognised video address launches the player and finishes this screen.
 */
package com.renrirex.vrbox.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.renrirex.vrbox.R;
import com.renrirex.vrbox.base.BaseActivity;
import com.renrirex.vrbox.constants.Constants;
import com.renrirex.vrbox.tools.Get;
import com.renrirex.vrbox.tools.MyLog;
import com.renrirex.vrbox.tools.Record;
import com.renrirex.vrbox.tools.SeparateUrl;

/**
 * 扫一扫：从相机预览帧中识别二维码，二维码里是视频地址时用播放器播放
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private LinearLayout top_left;
    private TextView top_center;
    private RelativeLayout top_right;
    private SurfaceView preview_view;
    private Camera camera;
    /**
     * True while the preview surface is alive. It is set in surfaceCreated, cleared in
     * surfaceDestroyed, and checked to decide whether the camera can open right away.
     */
    private boolean hasSurface = false;
    //识别在后台线程进行，结果回到主线程
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Bound to the main looper, so decode results and retry requests run on the UI thread, where
     * the camera and the views are used.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void init() {
        setContentView(R.layout.activity_capture);
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
    }

    @Override
    protected void findView() {
        top_left = (LinearLayout) findViewById(R.id.top_left);
        top_center = (TextView) findViewById(R.id.top_center);
        top_right = (RelativeLayout) findViewById(R.id.top_right_layout);
        preview_view = (SurfaceView) findViewById(R.id.preview_view);
    }

    @Override
    protected void setDefault() {
        top_center.setText(R.string.scan_title);
        top_right.setVisibility(View.INVISIBLE);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    @Override
    protected void setListener() {
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs for any answer to the dialog, granted or not. It opens the camera only when the
        // surface already exists and nothing is open yet; otherwise surfaceCreated or onResume
        // opens it later.
        if (hasSurface && camera == null) {
            initCamera(preview_view.getHolder());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 预览界面已经存在时直接打开相机，否则等 surfaceCreated
        if (hasSurface) {
            initCamera(preview_view.getHolder());
        } else {
            preview_view.getHolder().addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera whenever the screen leaves the foreground. onResume reopens it
        // directly if hasSurface is still true.
        closeCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the decode looper. The thread is started once in init and lives until this point.
        decodeThread.quit();
    }

    private void initCamera(SurfaceHolder holder) {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            // Rotates only the on-screen preview for portrait. The byte frames given to
            // onPreviewFrame keep the sensor's orientation and reach the reader unrotated.
            camera.setDisplayOrientation(90);
            camera.startPreview();
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            MyLog.e(Constants.Log, "MipcaActivityCapture:" + e);
            closeCamera();
            showTip(getString(R.string.camera_error));
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // Detaches frame callbacks before stopping and releasing, then nulls the field. From
            // then on, nextFrame and initCamera treat the camera as closed.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 一次取一帧，识别完再取下一帧
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // The size is read here and handed to the decode thread together with the raw buffer.
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A miss asks for another frame straight away. A hit stops the loop unless
                        // handleDecode requests more frames.
                        if (text != null) {
                            handleDecode(text);
                        } else {
                            nextFrame();
                        }
                    }
                });
            }
        });
    }

    /**
     * 预览帧（YUV，前 width*height 字节为亮度）中的二维码文字，没有识别到时为 null
     */
    private String decode(byte[] data, int width, int height) {
        // Uses the whole frame as the crop area, unmirrored. For example, a 640x480 preview gives
        // a 640x480 luminance grid taken from the first 307200 bytes.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    private void nextFrame() {
        // Does nothing once the camera is closed, so a delayed retry that fires after onPause has
        // no effect.
        if (camera != null) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * 二维码里是视频地址时按地址中的模式播放（没有 videoMode 参数时照原样自动识别），否则提示并继续扫描
     */
    private void handleDecode(String result) {
        MyLog.i(Constants.Log, "MipcaActivityCapture:" + result);
        // If getSplitVideoURL returns an empty string, the whole decoded text is used as the
        // address.
        String videoUrl = Get.getSplitVideoURL(result);
        if (videoUrl.equals("")) {
            videoUrl = result;
        }
        if (!Get.isVideo(videoUrl)) {
            showTip(getString(R.string.scan_no_video));
            // 同一个二维码还在镜头前，隔一会再扫
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nextFrame();
                }
            }, 2000);
            return;
        }
        Record.videoTypeName = getString(R.string.scan_title);
        Intent intent = new Intent(this, MyVideoPlayerActivity.class);
        intent.setData(Uri.parse(videoUrl));
        // The mode is taken from the full decoded text, not from the extracted address.
        intent.putExtra("mode", SeparateUrl.GetVideoType(result));
        startActivity(intent);
        // Finishing triggers onPause, which closes the camera, and removes the scanner from the
        // back stack.
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
