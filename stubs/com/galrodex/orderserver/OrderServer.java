/*
 * Stand-in for the game's order server, which is not rebuilt here: a JDK HttpServer on 127.0.0.1
 * at a free port. A request whose form carries this server's channel gets
 * {"ret":0,"notifyUrl":...}; any other request gets {"ret":1}.
 */
package com.galrodex.orderserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

public class OrderServer {
    private final HttpServer server;
    private final String url;

    public OrderServer(final String channel) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String answer = "{\"ret\":1}";
                for (String field : readBody(exchange.getRequestBody()).split("&")) {
                    if (URLDecoder.decode(field, "UTF-8").equals("channel=" + channel)) {
                        answer = "{\"ret\":0,\"notifyUrl\":\"" + url + "/notify/" + channel + "\"}";
                    }
                }
                byte[] bytes = answer.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            body.write(buffer, 0, read);
        }
        return body.toString("UTF-8");
    }

    public String getUrl() {
        return url;
    }

    public void stop() {
        server.stop(0);
    }
}
