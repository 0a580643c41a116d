package com.norroro.myandalas;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;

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

    public void start() throws IOException {
        int port = URI.create(System.getProperty("backend.url")).getPort();
        process = new ProcessBuilder("node", "stubs/backend/server.js", String.valueOf(port))
                .redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (line == null || !line.contains("ready")) {
            throw new IOException("backend stand-in did not start: " + line);
        }
    }

    public void stop() {
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
