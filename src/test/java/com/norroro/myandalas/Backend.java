/*
 * Starts a Node script before each test class and kills it afterwards, as a JUnit class rule, on
 * the port taken from the backend.url system property. While the script is stopped, Fake can bind
 * the same port instead, record every request path and hold answers back until released. Tests
 * call stop before building a Fake and call start again after Fake.stop, since both need the one
 * port.
 */
package com.norroro.myandalas;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.junit.rules.ExternalResource;

/**
 * Runs the backend stand-in (stubs/backend/server.js) on the port of the backend.url property,
 * fresh for each test class.
 */
public class Backend extends ExternalResource {
    private Process process;

    @Override
    protected void before() throws IOException {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    /**
     * The property must hold a URL with an explicit port, because without one getPort returns -1.
     */
    static int port() {
        return URI.create(System.getProperty("backend.url")).getPort();
    }

    public void start() throws IOException {
        process = new ProcessBuilder("node", "stubs/backend/server.js", String.valueOf(port()))
                .redirectErrorStream(true).start();
        // Blocks until the script prints its first line; stderr is merged, so a startup error
        // arrives here too and fails the check below.
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (line == null || !line.contains("ready")) {
            throw new IOException("backend stand-in did not start: " + line);
        }
    }

    public void stop() {
        // Waiting for the process to exit frees the port before a Fake or a new start binds it.
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Takes the stand-in's place on its port, for answers that it never gives: every request gets
     * body (status 500 when body is null), and none is answered while the server is held.
     */
    public static class Fake {
        public volatile String body;
        /** Path and query of each request, in the order they came. */
        public final List<String> asked = new CopyOnWriteArrayList<>();
        private volatile CountDownLatch gate = new CountDownLatch(0);
        private final HttpServer server;

        public Fake(String body) throws IOException {
            this.body = body;
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
            // Each request gets its own thread, so a held request never blocks the next one from
            // being recorded.
            server.setExecutor(Executors.newCachedThreadPool());
            server.createContext("/", exchange -> {
                asked.add(exchange.getRequestURI().toString());
                try {
                    // A zero-count latch lets requests pass at once; after hold they wait here
                    // until release.
                    gate.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Read after the gate, so a body changed while requests are held is the one they
                // get.
                String answer = this.body;
                byte[] bytes = (answer == null ? "{}" : answer).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(answer == null ? 500 : 200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            server.start();
        }

        public void hold() {
            gate = new CountDownLatch(1);
        }

        public void release() {
            gate.countDown();
        }

        public void stop() {
            release();
            server.stop(0);
        }
    }
}
