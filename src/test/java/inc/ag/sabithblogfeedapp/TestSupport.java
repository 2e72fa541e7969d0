package inc.ag.sabithblogfeedapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import blogserver.BlogServer;

/**
 * What the tests share: the stand-in blog server on the port that Config names, started once, and
 * waiting for the app's background work to reach the main looper.
 */
class TestSupport {

    private static BlogServer server;

    static void startServer() {
        startServer(Paths.get("stubs/server/data.json"));
    }

    static void startServer(Path data) {
        // As on a device, so that Retrofit hands its callbacks to the main looper.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            server = BlogServer.start(8089, data);
        } catch (UncheckedIOException alreadyRunning) {
            // Started by an earlier test class in another sandbox.
        }
    }

    static void stopServer() {
        server.stop();
        server = null;
    }

    /**
     * Stops the blog server and keeps each request to its port unanswered until the returned
     * Runnable fails them all.
     */
    static Runnable holdRequests() throws IOException {
        stopServer();
        ServerSocket port = new ServerSocket(8089, 50, InetAddress.getLoopbackAddress());
        List<Socket> held = new CopyOnWriteArrayList<>();
        new Thread(() -> {
            try {
                while (true) {
                    held.add(port.accept());
                }
            } catch (IOException closed) {
                // Closed by the Runnable below.
            }
        }).start();
        return () -> {
            try {
                port.close();
                for (Socket request : held) {
                    request.close();
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        };
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    static MainActivity startMain() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    static <T extends android.app.Activity> ActivityController<T> start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup();
    }

    static boolean toastShown(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** Whether the view tree shows a TextView with this text. */
    static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
