package com.fenvaro.stub.server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the download and config servers (the CDN, storage and config hosts the shop, the
 * download works and SplicingConfigManager name), which can't be had here: a plain HTTP server on
 * this machine that serves the files under one folder (by default stubs/server-data: the config
 * JSON, sticker packs and strings.xml in the formats the parsers read). start() points the app's
 * "camera11.server" setting at it. A POST (the statistics uploads) is answered with the file at
 * its path too, and its body is kept for getPosts(). Run it alone with: java LocalDownloadServer
 * [folder] [port].
 */
public class LocalDownloadServer {
    private final HttpServer server;
    private final List<String> posts = new CopyOnWriteArrayList<>();

    private LocalDownloadServer(File root, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            if ("POST".equals(exchange.getRequestMethod())) {
                posts.add(exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
            File file = new File(root, exchange.getRequestURI().getPath());
            boolean found = file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath());
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** Serves the folder on a free port and points the "camera11.server" setting at it. */
    public static LocalDownloadServer start(File root) throws IOException {
        LocalDownloadServer s = new LocalDownloadServer(root, 0);
        System.setProperty("camera11.server", s.getUrl());
        return s;
    }

    /** Serves stubs/server-data of the working folder. */
    public static LocalDownloadServer start() throws IOException {
        return start(new File("stubs/server-data"));
    }

    /** Each POST so far: its path, a space, and its form body. */
    public List<String> getPosts() {
        return posts;
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /** Stops serving; the setting keeps pointing here, so later downloads fail as with no network. */
    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        File root = new File(args.length > 0 ? args[0] : "stubs/server-data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        LocalDownloadServer s = new LocalDownloadServer(root, port);
        System.out.println("serving " + root + " at " + s.getUrl());
    }
}
