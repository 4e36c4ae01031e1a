// Part of the stand-in server: starts it for the tests as a child java process on 127.0.0.1:443.
package com.velviza.testsupport;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

/**
 * ensureStarted() before a test that talks to the server; stop() and restart() for a test that
 * needs it down (the splash screen's retry panel). The server's output goes to
 * target/standin-server.log.
 */
public final class StandInServerProcess {

    public static final int PORT = 443;
    /** The loopback address the server binds and the hosts file maps the app's host names to. */
    public static final String IP = System.getProperty("standin.ip", "127.0.0.1");
    private static final long START_TIMEOUT_MS = 20000;
    /**
     * The child process is kept in the system properties, not a static field: Robolectric loads
     * this class once per sandbox, and every copy must see the same process.
     */
    private static final String PROCESS_KEY = "standin.server.process";

    private StandInServerProcess() {
    }

    /** Starts the server unless something already answers on the port; waits until it answers. */
    public static synchronized void ensureStarted() {
        if (answers()) {
            return;
        }
        File root = new File(System.getProperty("basedir", System.getProperty("user.dir")));
        File log = new File(root, "target/standin-server.log");
        log.getParentFile().mkdirs();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        ProcessBuilder builder = new ProcessBuilder(java, "-Dstandin.ip=" + IP, "-cp", System.getProperty("java.class.path"),
                "standin.StandInServer", String.valueOf(PORT), "stubs/server/seed", "src/test/resources/server")
                .directory(root)
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(log));
        final Process process;
        try {
            process = builder.start();
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in server", e);
        }
        System.getProperties().put(PROCESS_KEY, process);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            // Waits, so the next test JVM finds the port free and starts its own server.
            process.destroy();
            try {
                process.waitFor(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }));
        long deadline = System.currentTimeMillis() + START_TIMEOUT_MS;
        while (!answers()) {
            if (!process.isAlive()) {
                throw new IllegalStateException("the stand-in server exited with " + process.exitValue() + ", see " + log);
            }
            if (System.currentTimeMillis() > deadline) {
                stop();
                throw new IllegalStateException("the stand-in server did not answer within 20 s, see " + log);
            }
            sleep(100);
        }
    }

    /** Stops the server this JVM started and waits until the port is free. */
    public static synchronized void stop() {
        Process process = (Process) System.getProperties().remove(PROCESS_KEY);
        if (process == null) {
            if (answers()) {
                System.err.println("StandInServerProcess: the server on port " + PORT + " was not started here; left running");
            }
            return;
        }
        process.destroy();
        try {
            if (!process.waitFor(5, TimeUnit.SECONDS)) {
                process.destroyForcibly().waitFor(5, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        for (int i = 0; i < 50 && answers(); i++) {
            sleep(100);
        }
    }

    public static synchronized void restart() {
        stop();
        ensureStarted();
    }

    /**
     * Holds (SIGSTOP) or lets go (SIGCONT) the server, as a slow network would: what is asked while it
     * is held is answered when it is let go, after the app's main thread has done its part.
     */
    public static void hold(boolean held) {
        Process process = (Process) System.getProperties().get(PROCESS_KEY);
        try {
            new ProcessBuilder("kill", held ? "-STOP" : "-CONT", String.valueOf(process.pid())).start().waitFor();
        } catch (IOException e) {
            throw new IllegalStateException("cannot signal the stand-in server", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** True when something accepts connections on IP:PORT. */
    public static boolean answers() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(IP, PORT), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
