package com.jalralio.videoedit;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' shared helpers: the stand-in server (stubs/server) started once per JVM as a child
 * process, on the ports of videoedit.base_url / videoedit.chat_url, its console kept in LOG (where a
 * mail's reset code is printed), and a wait that runs the main looper (where Retrofit's and the
 * socket's callbacks arrive) until a condition holds.
 */
public class TestServer {
    private static final String BASE = System.getProperty("videoedit.base_url", "http://127.0.0.1:18080/Appwebservices/");
    private static final String CHAT = System.getProperty("videoedit.chat_url", "http://127.0.0.1:18081/");
    public static final File LOG = new File(System.getProperty("java.io.tmpdir"), "videoedit-stubserver-" + URI.create(BASE).getPort() + ".log");

    public static synchronized void ensureStarted() throws Exception {
        if (answers()) {
            return;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "-Dstubserver.http.port=" + URI.create(BASE).getPort(), "-Dstubserver.chat.port=" + URI.create(CHAT).getPort(),
                "stubserver.StubServer").redirectErrorStream(true).redirectOutput(LOG).start();
        // Waits for the end, so the next test JVM (one per test class) starts a fresh server.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                process.destroyForcibly().waitFor();
            } catch (InterruptedException ignored) {
            }
        }));
        for (int i = 0; i < 300 && !answers(); i++) {
            if (!process.isAlive()) {
                throw new IllegalStateException("the stand-in server stopped with exit code " + process.exitValue());
            }
            Thread.sleep(100);
        }
        if (!answers()) {
            throw new IllegalStateException("the stand-in server did not answer on " + BASE);
        }
    }

    private static boolean answers() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(BASE + "channelCategory").openConnection();
            connection.setConnectTimeout(500);
            return connection.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        }
    }

    /** The last password-reset code that the server "mailed" to this address, or null. */
    public static String mailedCode(String email) throws IOException {
        String code = null;
        for (String line : Files.readAllLines(LOG.toPath())) {
            if (line.startsWith("[mail to " + email + "] ")) {
                code = line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        return code;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met within 20 s");
    }
}
