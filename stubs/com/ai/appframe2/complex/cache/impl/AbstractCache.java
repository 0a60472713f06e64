// Stand-in for the host framework: the base of a cache whose getData() the host refreshes.
package com.ai.appframe2.complex.cache.impl;

import java.util.HashMap;

public abstract class AbstractCache {

    public abstract HashMap getData() throws Exception;
}
