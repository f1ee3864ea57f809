package com.lorrerix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Runs the replacement web service (stubs/server) for the tests and points the JVM's HTTP and
 * HTTPS proxy settings at it, as a device's proxy setting would: the app keeps its own URLs.
 * Each test gets a freshly seeded service.
 */
public final class ReplacementServer {

    private static Process process;

    static {
        Runtime.getRuntime().addShutdownHook(new Thread(ReplacementServer::stop));
    }

    private ReplacementServer() {
    }

    /** Starts a freshly seeded service, in place of the one running. */
    public static synchronized void start() throws Exception {
        stop();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder(java, "-cp", "target/server-classes", "ReplacementService", "0")
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(
                new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String first = out.readLine();
        if (first == null || !first.startsWith("listening on ")) {
            throw new IllegalStateException("replacement service did not start: " + first);
        }
        String port = first.substring("listening on ".length()).trim();
        drain(process.getInputStream(), new File("target/service.log"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("javax.net.ssl.trustStore", new File("stubs/server/truststore.p12").getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    }

    public static synchronized void stop() {
        if (process != null) {
            process.destroy();
            process = null;
        }
    }

    /** What the service recorded: GET /admin/state?what=..., as JSON text. */
    public static String state(String what) throws Exception {
        try (InputStream in = new URL("http://app.example/admin/state?what=" + what).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void drain(final InputStream in, final File log) {
        Thread t = new Thread(() -> {
            try (OutputStream file = new FileOutputStream(log, true)) {
                in.transferTo(file);
            } catch (Exception ignored) {
                // the service has stopped
            }
        });
        t.setDaemon(true);
        t.start();
    }
}
