/*
 * Process-wide map from group id to portrait URI; caching an id again replaces its value, and
 * unknown ids return null.
 */
package cn.rongcloud.group;

import java.util.HashMap;
import java.util.Map;

public class GroupPortraitCache {
    private static Map<String, String> map = new HashMap<String, String>();

    public static void cachePortrait(String groupId, String groupPortraitUri) {
        map.put(groupId, groupPortraitUri);
    }

    public static String findPortrait(String groupId) {
        return map.get(groupId);
    }
}
