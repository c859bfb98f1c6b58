package com.common.ui.dialogs;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Accepts the public classes, and when a main method is required only those with a
 * public static void main(String[]).
 */
public class ClassFilter {
    public boolean accept(Class<?> type, boolean mainRequired) {
        if (!Modifier.isPublic(type.getModifiers())) {
            return false;
        }
        if (!mainRequired) {
            return true;
        }
        try {
            // getMethod finds only public methods, inherited ones included, so a non-public main
            // never passes.
            Method main = type.getMethod("main", String[].class);
            return Modifier.isStatic(main.getModifiers()) && main.getReturnType() == void.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
