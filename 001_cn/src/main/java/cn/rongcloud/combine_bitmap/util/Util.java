/*
 * Builds a short identifier by hashing the current time in milliseconds followed by the given
 * strings with MD5, then encoding the digest as Base64.
 */
package cn.rongcloud.combine_bitmap.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.List;

public class Util
{
	public static String shortMD5(List<String> strings)
	{
		// The timestamp is both the hash prefix and the fallback result, so equal lists usually
		// give different values, and if hashing throws, the bare millisecond count is returned.
		String cipherText = System.currentTimeMillis() + "";
		try
		{
			StringBuilder sourceForMD5 = new StringBuilder();
			sourceForMD5.append(cipherText);
			for(String str : strings)
			{
				sourceForMD5.append(str);
			}

			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(sourceForMD5.toString().getBytes());
			byte b[] = md.digest();
			// A 16-byte digest encodes to 24 Base64 characters ending in two '=' signs, so 22
			// characters remain once padding is stripped.
			b = Base64.encode(b, Base64.NO_WRAP);
			// URL-safe form without padding
			cipherText = new String(b);
			cipherText = cipherText.replace("=", "");
			cipherText = cipherText.replace("+", "-");
			cipherText = cipherText.replace("/", "_");
			cipherText = cipherText.replace("\n", "");
		} catch (Exception ignored)
		{
			ignored.printStackTrace();
		}
		return cipherText;
	}
}
