package com.obreno.jialiyoukuang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.fastlib.net.NetManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;

/** Starts a fresh backend stand-in for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected BackendServer server;

    private String mProxyPort;

    /** A free port each time, so that test runs never meet; root and proxy are pointed at it. */
    @Before
    public void startBackend() {
        NetManager.getInstance().setGlobalParams(null);
        server = BackendServer.start(0);
        NetManager.getInstance().setRootAddress("http://127.0.0.1:" + server.port() + "/");
        mProxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopBackend() {
        server.stop();
        if (mProxyPort == null) System.clearProperty("http.proxyPort");
        else System.setProperty("http.proxyPort", mProxyPort);
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The error an input field shows, or null. */
    protected static String error(Activity a, int id) {
        CharSequence e = ((TextView) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /** Runs the main looper until the condition holds (requests answer on it). */
    protected static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("condition not reached");
    }

    /** Runs the main looper until no request is on its way and nothing is left to run. */
    protected static void settle() {
        ThreadPoolExecutor requests;
        try {
            Field executor = NetManager.class.getDeclaredField("mExecutor");
            executor.setAccessible(true);
            requests = (ThreadPoolExecutor) executor.get(NetManager.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (int i = 0, quiet = 0; i < 1000 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = requests.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
