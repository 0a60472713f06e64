// Stand-in for the host framework: compiles Java code with the JDK's compiler; null when it does not compile.
package com.ai.appframe2.common;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.tools.ToolProvider;

public class ClassLoaderUtil {

    public static byte[] complieJavaCode(String className, String code) throws Exception {
        Path dir = Files.createTempDirectory("process");
        Path source = dir.resolve(className + ".java");
        Files.write(source, code.getBytes());
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), source.toString()) != 0) {
            return null;
        }
        return Files.readAllBytes(dir.resolve(className + ".class"));
    }
}
