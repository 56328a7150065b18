// Stand-in for the jalrarix POS core SDK: permission check and method table for the IPC servers.
package com.jalrarix.poscore.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

public class VM {
    public static boolean checkPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Public methods of cls and its superclasses up to stop, keyed "name@argCount"; subclasses win. */
    public static void getDeclaredMethods(HashMap<String, Method> map, Class<?> cls, Class<?> stop) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                String key = m.getName() + "@" + m.getParameterTypes().length;
                if (Modifier.isPublic(m.getModifiers()) && !map.containsKey(key)) map.put(key, m);
            }
            if (c == stop) break;
        }
    }
}
