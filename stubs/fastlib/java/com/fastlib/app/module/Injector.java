// Stand-in for the fastlib Android framework (com.fastlib), written from this app's calls only.
package com.fastlib.app.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fastlib.annotation.Bind;
import com.fastlib.annotation.LocalData;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Fills @Bind views and click handlers and @LocalData fields along a class chain. */
final class Injector {
    private Injector() {
    }

    static void bind(final Object target, View root) {
        for (Class<?> k = target.getClass(); k != null && !k.getName().startsWith("android"); k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                Bind bind = f.getAnnotation(Bind.class);
                if (bind != null) set(target, f, root.findViewById(bind.value()[0]));
            }
            for (final Method m : k.getDeclaredMethods()) {
                Bind bind = m.getAnnotation(Bind.class);
                if (bind == null) continue;
                m.setAccessible(true);
                for (int id : bind.value()) {
                    View v = root.findViewById(id);
                    if (v != null) v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (m.getParameterTypes().length == 0) m.invoke(target);
                                else m.invoke(target, view);
                            } catch (InvocationTargetException e) {
                                throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
                            } catch (IllegalAccessException e) {
                                throw new IllegalStateException(e);
                            }
                        }
                    });
                }
            }
        }
    }

    static void localData(Object target, Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) return;
        for (Class<?> k = target.getClass(); k != null && !k.getName().startsWith("android"); k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                LocalData data = f.getAnnotation(LocalData.class);
                if (data == null || !extras.containsKey(data.value())) continue;
                Object value = extras.get(data.value());
                Class<?> type = f.getType();
                if (value instanceof Number && (type == long.class || type == Long.class)) value = ((Number) value).longValue();
                else if (value instanceof Number && (type == int.class || type == Integer.class)) value = ((Number) value).intValue();
                set(target, f, value);
            }
        }
    }

    private static void set(Object target, Field f, Object value) {
        try {
            f.setAccessible(true);
            f.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
