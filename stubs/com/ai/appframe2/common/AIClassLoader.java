// Stand-in for the host framework: one class loader that defines classes from their bytes.
package com.ai.appframe2.common;

public class AIClassLoader extends ClassLoader {

    private static final AIClassLoader instance = new AIClassLoader();

    private AIClassLoader() {
        super(AIClassLoader.class.getClassLoader());
    }

    public static AIClassLoader getInstance() {
        return instance;
    }

    public Class defineClassSelf(String name, byte[] b, int off, int len) {
        return defineClass(name, b, off, len);
    }
}
