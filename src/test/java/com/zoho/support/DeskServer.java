package com.zoho.support;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Starts the help-desk server's replacement (stubs/deskserver/server.py) once per JVM and points the JVM at it, as the
 * README says: https.proxyHost/https.proxyPort name it; javax.net.ssl.trustStore names the trust store that holds its
 * CA (surefire's argLine names it from the JVM's start, as the build makes it). The program's URLs stay as written.
 */
public final class DeskServer {

    private static Process process;
    /** The requests that the replacement has answered, one line each: method, URL, status. */
    private static final List<String> served = Collections.synchronizedList(new ArrayList<>());
    private static int received;

    private DeskServer() {
    }

    public static synchronized void start() throws Exception {
        if (process != null) return;
        File root = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (!new File(root, "stubs/deskserver/server.py").exists()) root = root.getParentFile();
        // the replacement's CA and certificates live beside the trust store that the JVM was started with
        File state = new File(System.getProperty("javax.net.ssl.trustStore")).getParentFile();
        ProcessBuilder builder = new ProcessBuilder("python3", new File(root, "stubs/deskserver/server.py").getPath(),
                "--port", "0", "--state", state.getPath(), "--exit-with-stdin");
        builder.redirectError(ProcessBuilder.Redirect.INHERIT);
        process = builder.start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line = out.readLine();
        if (line == null || !line.startsWith("deskserver listening on ")) {
            throw new IllegalStateException("the server's replacement did not start: " + line);
        }
        Thread reader = new Thread(() -> {
            try {
                for (String request; (request = out.readLine()) != null; ) {
                    if (request.startsWith("> ")) {
                        synchronized (served) {
                            received++;
                        }
                        continue;
                    }
                    served.add(request);
                    if (Boolean.getBoolean("deskserver.log")) System.out.println("deskserver: " + request);
                }
            } catch (java.io.IOException ended) {
                // the replacement stopped with the JVM
            }
        }, "deskserver-log");
        reader.setDaemon(true);
        reader.start();
        // deskserver listening on <port> truststore <path> password <password>
        String[] words = line.split(" ");
        for (String scheme : new String[] {"https", "http"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", words[3]);
        }
        System.setProperty("http.nonProxyHosts", "");
    }

    /** How many requests the replacement is working on now. */
    public static int inFlight() {
        synchronized (served) {
            return received - served.size();
        }
    }

    /** How many requests the replacement has answered so far. */
    public static int served() {
        return served.size();
    }

    /** The answered requests whose line contains part (e.g. "POST https://mproxy2.dc-global.example/zd/getListOfRecords 200"). */
    public static List<String> served(String part) {
        synchronized (served) {
            List<String> found = new ArrayList<>();
            for (String request : served) if (request.contains(part)) found.add(request);
            return found;
        }
    }
}
