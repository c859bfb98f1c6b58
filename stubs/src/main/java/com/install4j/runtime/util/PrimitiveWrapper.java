// Stand-in for the installer runtime's boxing helper (the installer is not part of this project).
package com.install4j.runtime.util;

public class PrimitiveWrapper {
    public static Object wrap(boolean value) {
        return Boolean.valueOf(value);
    }
}
