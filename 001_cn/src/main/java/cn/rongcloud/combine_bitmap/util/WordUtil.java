/*
 * Tests whether every character lies in U+4E00 to U+9FA5; null gives false, but an empty string
 * gives true.
 */
package cn.rongcloud.combine_bitmap.util;

public class WordUtil
{
	public static boolean isChinese(String str)
	{
		if (str == null)
			return false;

		char[] name = str.toCharArray();
		for (char c : name)
		{
			if (!isChinese(c)) return false;
		}
		return true;
	}

	public static boolean isChinese(char c)
	{
		return c >= 0x4e00 && c <= 0x9fa5;
	}
}
