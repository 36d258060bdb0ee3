package cn.rongcloud.rce.lib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.common.manager.GlideManager;
import cn.rongcloud.common.util.FileUtil;
import cn.rongcloud.rce.lib.RceLibMisc;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Random;

public class DefaultPortraitGenerate {

	private static final String TAG = "DefaultPortraitGenerate";
	private static final String SCHEMA = "file://";
	/**
	 * Absolute directory set by init, and null until init runs.
	 */
	private static String SAVED_ADDRESS;


	public static void init(Context context) {
		// A non-empty path from FileUtil wins; otherwise an external or internal cache directory
		// is used.
		String filePath = FileUtil.getFilePath(context, "portrait");
		File filesDir;
		if (TextUtils.isEmpty(filePath)) {
			filesDir = getOwnCacheDirectory(context, context.getPackageName() + "/cache/image/");
		} else {
			filesDir = new File(filePath);
		}
		SAVED_ADDRESS = filesDir.getAbsolutePath();
	}


	public static File getOwnCacheDirectory(Context context, String cacheDir) {
		File appCacheDir = null;
		// External storage is used only when it is mounted and write permission is granted.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && hasExternalStoragePermission(context)) {
			appCacheDir = new File(Environment.getExternalStorageDirectory(), cacheDir);
		}
		// Falls back to the app's internal cache when external storage is unavailable or the
		// folder neither exists nor can be created.
		if (appCacheDir == null || (!appCacheDir.exists() && !appCacheDir.mkdirs())) {
			appCacheDir = context.getCacheDir();
		}
		return appCacheDir;
	}

	private static boolean hasExternalStoragePermission(Context context) {
		int perm = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
		return perm == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Generation runs off the calling thread. The callback is invoked on the UI handler without a
	 * null check, so callback must not be null.
	 */
	public static void generateDefaultAvatarAsync(final String userName, final String id, final PortraitResultCallback callback) {
		TaskManager.getInstance().getAsyncExecutor().execute(new Runnable() {
			@Override
			public void run() {
				final String uri = generateDefaultAvatar(userName, id);
				TaskManager.getInstance().getUiHandler().post(new Runnable() {
					@Override
					public void run() {
						callback.onPortraitUriOnUiThread(uri);
					}
				});
			}
		});
	}


	public static String generateDefaultAvatar(String userName, String userId) {
		String fileName = replaceSymbol(getAllFirstLetter(userName) + "_" + userId);
		File file = new File(SAVED_ADDRESS, fileName);
		if (file.exists()) {
			return SCHEMA + file.getPath();
		}
		Bitmap bitmap = generateDefaultAvatarBitmap(userName, userId);
		if (bitmap != null && !bitmap.isRecycled()) {
			// Only the saved file is needed here, so the bitmap is released at once.
			bitmap.recycle();
		}
		return SCHEMA + file.getPath();
	}

	public static Bitmap generateDefaultAvatarBitmap(String userName, String userId) {
		String fileName = replaceSymbol(getAllFirstLetter(userName) + "_" + userId);
		File file = new File(SAVED_ADDRESS, fileName);
		// A cached file is decoded and returned without consulting the custom generator or
		// redrawing.
		if (file.exists()) {
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		}

		RceLibMisc.CustomPortraitGenerator generator = RceLibMisc.getCustomPortraitGenerator();
		// A custom generator replaces the built-in drawing. Its result is saved only when
		// non-null, and a null result is returned as is.
		if (generator != null) {
			Bitmap bitmap = generator.getPortrait(userName, userId);
			if (bitmap != null) {
				saveBitmap(bitmap, fileName);
			}
			return bitmap;
		}

		String textBitmap = null;
		if (!TextUtils.isEmpty(userName)) {
			// Names made only of CJK ideographs use their last character. Other names use their
			// first character, upper-cased when it is an ASCII letter: "bob" gives "B" and "3d"
			// gives "3". A null or empty name gives "A".
			if (isChinese(userName)) {
				textBitmap = String.valueOf(userName.charAt(userName.length() - 1));
			} else {
				textBitmap = String.valueOf(userName.charAt(0));
				if (textBitmap.matches("[a-zA-Z]")) {
					textBitmap = textBitmap.toUpperCase();
				}
			}
		}
		textBitmap = textBitmap == null ? "A" : textBitmap;

		String color = getColorRGB(userId);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(55);
		paint.setAntiAlias(true);

		// RGB_565 has no alpha channel, which is enough because the background color fills the
		// whole canvas.
		Bitmap bm = Bitmap.createBitmap(120, 120, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bm);
		canvas.drawColor(Color.parseColor(color));

		int height = 60;
		int width;

		Rect textBounds = new Rect();
		paint.getTextBounds(textBitmap, 0, textBitmap.length(), textBounds);

		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// The horizontal start centers the measured text: text 30 px wide gives (120 - 30) / 2 =
		// 45.
		width = (int) ((120 - paint.measureText(textBitmap)) / 2);
		// The baseline sits below the vertical middle by half the ascent minus 6 px, so an ascent
		// of -50 gives 60 + 25 - 6 = 79.
		height += (int) (Math.abs(fontMetrics.ascent) / 2) - 6;
		canvas.drawText(textBitmap, width, height, paint);
		saveBitmap(bm, fileName);
		return bm;
	}



    public static String generateDefaultAvatar(UserInfo userInfo){
		// A null user gives null, not a default image.
		if(null == userInfo){
			return null;
		}
		return generateDefaultAvatar(userInfo.getName(), userInfo.getUserId());
	}
    public static String generateDefaultAvatar(StaffInfo staffInfo){
		if(null == staffInfo){
			return null;
		}
	    // The normal portrait URL is checked first, and the big one only when the normal one is
	    // empty. A value GlideManager treats as a local file is used only if that file exists. A
	    // missing local file for the normal URL does not fall through to the big one; it leads to
	    // the generated avatar.
	    String portraitUrl = "";
	    if(!TextUtils.isEmpty(staffInfo.getPortraitUrl())){
	    	if (!GlideManager.getInstance().isFile(staffInfo.getPortraitUrl())) {
	        	portraitUrl = staffInfo.getPortraitUrl();
			} else if (GlideManager.getInstance().fileIsExists(staffInfo.getPortraitUrl())) {
	        	portraitUrl = staffInfo.getPortraitUrl();
			}
	    }else if(!TextUtils.isEmpty(staffInfo.getPortraitBigUrl())) {
			if (!GlideManager.getInstance().isFile(staffInfo.getPortraitBigUrl())) {
	    		portraitUrl = staffInfo.getPortraitBigUrl();
			} else if (GlideManager.getInstance().fileIsExists(staffInfo.getPortraitBigUrl())) {
	    		portraitUrl = staffInfo.getPortraitBigUrl();
			}
	    }
		if(!TextUtils.isEmpty(portraitUrl)){
			return portraitUrl;
		}
		return generateDefaultAvatar(staffInfo.getName(), staffInfo.getUserId());
	}



	private static void createDir(String dirString) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File destDir = new File(dirString);
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
		}
	}

	private static String saveBitmap(Bitmap bitmap, String imageName) {
		File file = new File(SAVED_ADDRESS, imageName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				if(file.exists()) {
					file.delete();
				}
			} catch(Exception ie) {
				;
			}
		} catch (Exception e) {
			RongLog.e(TAG, "saveBitmap Exception :"+e.getMessage());
		}
		return SCHEMA + file.getPath();
	}



	private static String getColorRGB(String userId) {
		// Picks a color from the last character of the id. Example: an id ending in '7' has code
		// 55, and 55 % 6 = 1, so the second color is used. An empty id gives the first color.
		String[] background = new String[]{"#3A91F3", "#74CFDE", "#F14E7D", "#5585A5", "#F9CB4F", "#F56B2F"};

		if (TextUtils.isEmpty(userId)) {
			return background[0];
		}

		int ascii = getAscii(userId.charAt(userId.length() - 1));
		// getAscii can return a negative value for two-byte characters, so the remainder is made
		// non-negative.
		int index = Math.abs(ascii % 6) ;
		return background[index];
	}

	private static int getAscii(char a) {
		// The bytes come from the platform default charset, UTF-8 on Android. ASCII characters
		// give their own code, two-byte characters give a combined value that is negative, and
		// three-byte characters such as most CJK ideographs give 0.
		byte[] bytes = String.valueOf(a).getBytes();
		if (bytes.length == 1) {
			return bytes[0];
		} else if (bytes.length == 2) {
			return (bytes[0] + 256) * 256 + (bytes[1] + 256) - 65536;
		} else {
			return 0;
		}
	}

	public static Bitmap takeScreenShot(View view) {
		// Returns the view's own drawing-cache bitmap, and the cache stays enabled on the view
		// after the call.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	/**
	 * Sorted ascending bounds where entries i and i+1 enclose the values that map to
	 * lc_FirstLetter[i], so this table has one more entry than the letter table.
	 */
	private static final int[] li_SecPosValue = { 1601, 1637, 1833, 2078,
			2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730,
			3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	private static final String[] lc_FirstLetter = { "a", "b", "c", "d", "e",
			"f", "g", "h", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s",
			"t", "w", "x", "y", "z" };

	/**
	 * Receives the avatar URI on the UI thread from generateDefaultAvatarAsync.
	 */
	public interface PortraitResultCallback {
		void onPortraitUriOnUiThread(String portraitUri);
	}

	/**
	 * Concatenates getFirstLetter for every character. ASCII characters pass through unchanged,
	 * whitespace adds nothing, and a null or blank string gives "".
	 */
	public static String getAllFirstLetter(String oStr) {
		String sRet = "";
		if (oStr == null || oStr.trim().length() == 0) {
			return sRet;
		}
		for (int i = 0; i < oStr.length(); i++) {
			sRet += getFirstLetter(oStr.substring(i, i + 1));
		}
		return sRet;
	}

	/**
	 * Swaps eight symbols for capital letters so the result can serve as a file name. Distinct
	 * inputs can produce the same result, such as "@" and "A".
	 */
	public static String replaceSymbol(String name) {
		if (TextUtils.isEmpty(name)) {
			return name;
		}
		name = name.replace("@", "A");
		name = name.replace("#", "B");
		name = name.replace("￥", "C");
		name = name.replace("$", "D");
		name = name.replace("%", "E");
		name = name.replace("-", "F");
		name = name.replace("+", "G");
		name = name.replace("=", "H");
		return name;
	}

	/**
	 * Encodes one character as GB2312 and reads the bytes back as ISO8859-1, so each byte becomes
	 * one char. A one-byte result, such as an ASCII letter, is returned as is.
	 */
	private static String getFirstLetter(String oStr) {
		String str;
		int ascii;
		if (oStr == null || oStr.trim().length() == 0) {
			return "";
		}
		str = oStr;
		str = conversionStr(str, "GB2312", "ISO8859-1");
		if (str.length() > 1) {
			// The two bytes are combined as (first - 160) * 100 + (second - 160). Values outside
			// 1601 to 5589 keep the original character. Any value inside that span falls in
			// exactly one range of li_SecPosValue, so the loop always assigns a letter.
			ascii = (str.charAt(0) - 160) * 100 + (str.charAt(1) - 160);
			if (ascii <= 1600 || ascii >= 5590)
				str = conversionStr(str, "ISO8859-1", "GB2312").substring(0, 1);
			else {
				for (int i = 0; i < 23; i++) {
					if (ascii >= li_SecPosValue[i]
							&& ascii < li_SecPosValue[i + 1]) {
						str = lc_FirstLetter[i];
						break;
					}
				}
			}
		}
		return str;

	}

	private static String conversionStr(String str, String charsetName,
										String toCharsetName) {
		// If the charset is unsupported, the error is logged and the input is returned unchanged.
		try {
			str = new String(str.getBytes(charsetName), toCharsetName);
		} catch (UnsupportedEncodingException ex) {
			RongLog.e(TAG, " conversionStr 字符串编码转换异常", ex);
		}
		return str;
	}

    private static String generateRandomCharacter() {
        String baseString = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuilder stringBuilder = new StringBuilder();
        Random random = new Random();
        stringBuilder.append(baseString.charAt(random.nextInt(baseString.length())));
        return stringBuilder.toString();
    }

	public static boolean isChinese(String strName) {
		// True only if every char is in U+4E00 to U+9FA5. null gives false, and an empty string
		// gives true.
		if (strName == null) {
			return false;
		}
		char[] ch = strName.toCharArray();
		for (char c : ch) {
			if (!isChinese(c)) {
				return false;
			}
		}
		return true;
	}

	public static boolean isChinese(char c) {
		return c >= 0x4E00 && c <= 0x9FA5;// 根据字节码判断
	}

}
