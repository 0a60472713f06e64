// Stand-in for the host framework: reads a cache afresh on each call and returns the value under a key.
package com.ai.appframe2.complex.cache;

import com.ai.appframe2.complex.cache.impl.AbstractCache;

public class CacheFactory {

    public static Object get(Class cacheClass, Object key) throws Exception {
        return ((AbstractCache) cacheClass.newInstance()).getData().get(key);
    }
}
