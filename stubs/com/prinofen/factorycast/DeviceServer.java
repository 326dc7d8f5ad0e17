/*
 * Stand-in for the device's web server: serves one folder on 127.0.0.1.
 * GET a file (a folder: its file names, one a line), PUT writes one,
 * DELETE removes one. Usage: DeviceServer <port> <folder>
 */
package com.prinofen.factorycast;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class DeviceServer {
    public static void main(String[] args) throws IOException {
        File root = new File(args[1]).getCanonicalFile();
        HttpServer server = HttpServer.create(new InetSocketAddress(
                InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", ex -> handle(ex, root));
        server.start();
    }

    private static void handle(HttpExchange ex, File root) throws IOException {
        File f = new File(root, ex.getRequestURI().getPath()).getCanonicalFile();
        String method = ex.getRequestMethod();
        byte[] body = new byte[0];
        int status = 200;
        if (method.equals("PUT"))
            Files.copy(ex.getRequestBody(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        else if (!f.exists())
            status = 404;
        else if (method.equals("DELETE"))
            status = f.delete() ? 200 : 500;
        else if (f.isDirectory())
            body = String.join("\n", f.list()).getBytes("UTF-8");
        else {
            body = Files.readAllBytes(f.toPath());
            if (f.getName().endsWith(".jnlp"))
                ex.getResponseHeaders().set("Content-Type", "application/x-java-jnlp-file");
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
