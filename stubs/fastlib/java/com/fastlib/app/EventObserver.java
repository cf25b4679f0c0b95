// Stand-in for the fastlib Android framework (com.fastlib), written from this app's calls only.
package com.fastlib.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fastlib.annotation.Event;
import com.fastlib.utils.ContextHolder;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers events, on the main thread, to the @Event methods of the live activities and fragments
 * of the same application.
 */
public class EventObserver {
    private static final EventObserver INSTANCE = new EventObserver();
    private final Map<Context, List<Object>> mSubscribers = new WeakHashMap<>();

    public static EventObserver getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Context context, Object subscriber) {
        List<Object> list = mSubscribers.get(context.getApplicationContext());
        if (list == null) mSubscribers.put(context.getApplicationContext(), list = new CopyOnWriteArrayList<>());
        if (!list.contains(subscriber)) list.add(subscriber);
    }

    public synchronized void unregister(Context context, Object subscriber) {
        List<Object> list = mSubscribers.get(context.getApplicationContext());
        if (list != null) list.remove(subscriber);
    }

    public void sendEvent(Context context, final Object event) {
        final List<Object> list;
        synchronized (this) {
            list = mSubscribers.get((context != null ? context : ContextHolder.getContext()).getApplicationContext());
        }
        if (list == null) return;
        Runnable dispatch = new Runnable() {
            @Override
            public void run() {
                for (Object subscriber : list) deliver(subscriber, event);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) dispatch.run();
        else new Handler(Looper.getMainLooper()).post(dispatch);
    }

    private static void deliver(Object subscriber, Object event) {
        for (Class<?> k = subscriber.getClass(); k != null && k != Object.class; k = k.getSuperclass()) {
            for (Method m : k.getDeclaredMethods()) {
                if (m.getAnnotation(Event.class) == null || m.getParameterTypes().length != 1
                        || !m.getParameterTypes()[0].isInstance(event)) continue;
                try {
                    m.setAccessible(true);
                    m.invoke(subscriber, event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
                }
            }
        }
    }
}
