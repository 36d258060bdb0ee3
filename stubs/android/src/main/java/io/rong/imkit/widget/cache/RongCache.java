// Stand-in for the IM UI kit's small least-recently-used cache.
package io.rong.imkit.widget.cache;

import java.util.LinkedHashMap;
import java.util.Map;

public class RongCache<K, V> {
    private final LinkedHashMap<K, V> mMap;

    public RongCache(final int maxSize) {
        mMap = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > maxSize;
            }
        };
    }

    public synchronized V get(K key) {
        return mMap.get(key);
    }

    public synchronized V put(K key, V value) {
        return mMap.put(key, value);
    }

    public synchronized V remove(K key) {
        return mMap.remove(key);
    }

    public synchronized void clear() {
        mMap.clear();
    }
}
