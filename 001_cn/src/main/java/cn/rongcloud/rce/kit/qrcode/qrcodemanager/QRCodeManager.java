package cn.rongcloud.rce.kit.qrcode.qrcodemanager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码的生成与识别，以及群二维码内容的编解码。
 * 群二维码内容为 rce://group/join?groupId=群id&sharerId=分享人id（扫码打开链接时前面可能带 "key="）
 */
public class QRCodeManager {
    private static final String GROUP_JOIN_ACTION = "rce://group/join";
    private static final String KEY_GROUP_ID = "groupId";
    private static final String KEY_SHARER_ID = "sharerId";
    private static final int FAST_DECODE_MAX_SIDE = 800;

    public enum QRCodeType {
        GROUP
    }

    /**
     * 登录在其它端的平台，序号作为 "DevicesTypeInt" 传给设备管理页
     */
    public enum PlatformType {
        Mac, Web
    }

    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap bitmap, String result);

        void onAnalyzeFailed();
    }

    /**
     * 把图片缩到较小尺寸快速识别一次，结果通过回调在当前线程返回
     */
    public static void discernImage(String path, AnalyzeCallback callback) {
        Bitmap bitmap = decodeFile(path, FAST_DECODE_MAX_SIDE);
        Result result = bitmap == null ? null : decode(bitmap, false);
        if (result != null && !TextUtils.isEmpty(result.getText())) {
            callback.onAnalyzeSuccess(bitmap, result.getText());
        } else {
            callback.onAnalyzeFailed();
        }
    }

    /**
     * 按原图尺寸尽力识别（较慢，应在工作线程调用），识别不出返回 null
     */
    public static Result scanningImage(String path) {
        Bitmap bitmap = decodeFile(path, 0);
        return bitmap == null ? null : decode(bitmap, true);
    }

    private static Bitmap decodeFile(String path, int maxSide) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (maxSide > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    public static Result decode(Bitmap bitmap, boolean tryHarder) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        if (tryHarder) {
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        }
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (NotFoundException e) {
            return null;
        }
    }

    /**
     * 生成黑白二维码图片，内容为空或生成失败时返回 null
     */
    public static Bitmap createQRCode(String content, int size) {
        if (TextUtils.isEmpty(content) || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 群二维码内容
     */
    public static String encodeGroupAction(String groupId, String sharerId) {
        return Uri.parse(GROUP_JOIN_ACTION).buildUpon()
                .appendQueryParameter(KEY_GROUP_ID, groupId)
                .appendQueryParameter(KEY_SHARER_ID, sharerId)
                .build().toString();
    }

    public static boolean isQRGroupAction(String encodeString) {
        return encodeString != null && encodeString.contains(GROUP_JOIN_ACTION);
    }

    public static String getGroupIdByEncodeString(String encodeString) {
        return getGroupParameter(encodeString, KEY_GROUP_ID);
    }

    public static String getSharerIdByEncodeString(String encodeString) {
        return getGroupParameter(encodeString, KEY_SHARER_ID);
    }

    private static String getGroupParameter(String encodeString, String key) {
        if (!isQRGroupAction(encodeString)) {
            return null;
        }
        Uri uri = Uri.parse(encodeString.substring(encodeString.indexOf(GROUP_JOIN_ACTION)));
        return uri.getQueryParameter(key);
    }
}
