package cn.rongcloud.rce.kit.qrcode.barcodescanner;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.qrcode.QRCodeResultActivity;
import cn.rongcloud.rce.kit.qrcode.qrcodemanager.QRCodeManager;
import cn.rongcloud.rce.kit.ui.RceWebActivity;
import cn.rongcloud.rce.kit.ui.group.JoinGroupStatusActivity;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupSingleMemberInfo;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;

/**
 * 扫一扫：相机取景连续识别二维码，也可从相册选图识别。
 * 群二维码：群成员进入群聊，其他人打开入群页；链接在应用内打开，其它内容以结果码 RESULT_SCAN、extra "data" 交回调用方（如扫码认证）
 */
public class CaptureActivity extends FragmentActivity implements SurfaceHolder.Callback {
    private static final String TAG = "CaptureActivity";
    public static final int RESULT_SCAN = 566;
    public static final String EXTRA_DATA = "data";
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    private static final long FRAME_INTERVAL = 300L;

    private SurfaceView surfaceView;
    private Camera camera;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private volatile boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(this);
        root.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        TextView hint = new TextView(this);
        hint.setText(R.string.zz_rcekit_scan_hint);
        hint.setTextColor(Color.WHITE);
        hint.setPadding(pad, pad, pad, pad * 4);
        root.addView(hint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        TextView album = new TextView(this);
        album.setText(R.string.zz_rcekit_scan_album);
        album.setTextColor(Color.WHITE);
        album.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        album.setPadding(pad, pad * 3, pad, pad);
        album.setOnClickListener(v -> {
            Intent pick = new Intent(Intent.ACTION_PICK);
            pick.setType("image/*");
            startActivityForResult(pick, REQUEST_ALBUM);
        });
        root.addView(album, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
        surfaceView.getHolder().addCallback(this);
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera(surfaceView.getHolder());
            } else {
                Toast.makeText(this, R.string.zz_rcekit_scan_no_camera, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        closeCamera();
    }

    private void openCamera(SurfaceHolder holder) {
        if (camera != null || holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                throw new IllegalStateException("no camera");
            }
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            requestFrame();
        } catch (Exception e) {
            RongLog.e(TAG, "open camera failed: " + e.getMessage());
            closeCamera();
            Toast.makeText(this, R.string.zz_rcekit_scan_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    private void requestFrame() {
        if (camera != null && !done) {
            camera.setOneShotPreviewCallback(this::onPreviewFrame);
        }
    }

    private void onPreviewFrame(final byte[] data, Camera cam) {
        if (data == null || cam == null || done) {
            return;
        }
        final Camera.Size size = cam.getParameters().getPreviewSize();
        decodeHandler.post(() -> {
            Result result = null;
            try {
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
                result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (NotFoundException | IllegalArgumentException ignored) {
            } finally {
                reader.reset();
            }
            final String text = result == null ? null : result.getText();
            mainHandler.post(() -> {
                if (text != null) {
                    handleResult(text);
                } else {
                    mainHandler.postDelayed(this::requestFrame, FRAME_INTERVAL);
                }
            });
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_ALBUM || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        final Uri uri = data.getData();
        decodeHandler.post(() -> {
            Result result = null;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    result = QRCodeManager.decode(bitmap, true);
                }
            } catch (Exception e) {
                RongLog.e(TAG, "decode picture failed: " + e.getMessage());
            }
            final String text = result == null ? null : result.getText();
            mainHandler.post(() -> {
                if (text != null) {
                    handleResult(text);
                } else {
                    Toast.makeText(this, R.string.zz_rcekit_scan_not_found, Toast.LENGTH_SHORT).show();
                }
            });
        });
    }

    private void handleResult(String text) {
        if (done || isFinishing()) {
            return;
        }
        done = true;
        String lower = text.toLowerCase();
        if (QRCodeManager.isQRGroupAction(text)) {
            openGroup(text);
            return;
        } else if (lower.startsWith("http://") || lower.startsWith("https://")) {
            if (getCallingActivity() != null) {
                setResult(RESULT_SCAN, new Intent().putExtra(EXTRA_DATA, text));
            } else {
                startActivity(new Intent(this, RceWebActivity.class).putExtra("url", text));
            }
        } else if (getCallingActivity() != null) {
            setResult(RESULT_SCAN, new Intent().putExtra(EXTRA_DATA, text));
        } else {
            startActivity(new Intent(this, QRCodeResultActivity.class).putExtra("qr_result", text));
        }
        finish();
    }

    /** 群成员进入群聊，非成员（未找到或待审批）打开入群页 */
    private void openGroup(final String text) {
        final String groupId = QRCodeManager.getGroupIdByEncodeString(text);
        GroupTask.getInstance().getGroupMemberFromServer(groupId, CacheTask.getInstance().getUserId(),
                new SimpleResultCallback<GroupSingleMemberInfo>() {
                    @Override
                    public void onSuccessOnUiThread(GroupSingleMemberInfo member) {
                        if (member != null && member.getStatus() == GroupSingleMemberInfo.GroupMemberStatus.MEMBER) {
                            GroupInfo info = GroupTask.getInstance().getGroupInfoFromDb(groupId);
                            IMTask.IMKitApi.startGroupChat(CaptureActivity.this, groupId, info != null ? info.getName() : groupId);
                            finish();
                        } else {
                            openJoin(text);
                        }
                    }

                    @Override
                    public void onFailOnUiThread(RceErrorCode error) {
                        // 入群页也显示群不存在
                        if (RceErrorCode.GROUP_MEMBER_NOT_FOUND == error || RceErrorCode.GROUP_NOT_FOUND == error) {
                            openJoin(text);
                        } else {
                            Toast.makeText(CaptureActivity.this, R.string.rce_operation_failed, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
    }

    private void openJoin(String text) {
        Intent intent = new Intent(this, JoinGroupStatusActivity.class);
        intent.putExtra(JoinGroupStatusActivity.INTENT_JOIN_RESULT, text);
        startActivity(intent);
        finish();
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        closeCamera();
        mainHandler.removeCallbacksAndMessages(null);
        if (decodeThread != null) {
            decodeThread.quitSafely();
        }
        super.onDestroy();
    }
}
