// Stand-in for the geoplugin.net JSON service; see README.md.
package net.fenmetia.geolocation.stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Answers GET /json.gp?ip=… on a free loopback port from the address ranges of geoplugin.csv. */
public class GeoPluginServer {

    /** Rows of geoplugin.csv, the header first: an address range, then the answer's fields */
    private final List<String[]> rows;

    /** The HTTP server on loopback */
    private final HttpServer server;

    public GeoPluginServer() throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                GeoPluginServer.class.getResourceAsStream("/geoplugin.csv"), StandardCharsets.UTF_8))) {
            this.rows = reader.lines().map(line -> line.split(",")).collect(Collectors.toList());
        }
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        this.server.createContext("/json.gp", this::answer);
        this.server.start();
    }

    /** @return the port the server listens on */
    public int getPort() {
        return this.server.getAddress().getPort();
    }

    /** Stops the server. */
    public void stop() {
        this.server.stop(0);
    }

    /**
     * Answers the JSON of the row whose range holds the IPv4 address after the last / of the ip
     * value, or 404.
     */
    private void answer(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String ip = query.substring(query.lastIndexOf('/') + 1);
        long address = ip.matches("\\d+\\.\\d+\\.\\d+\\.\\d+") ? this.toLong(ip) : -1;
        Map<String, Object> json = new LinkedHashMap<>();
        for (String[] row : this.rows.subList(1, this.rows.size())) {
            String[] range = row[0].split("/");
            int shift = 32 - Integer.parseInt(range[1]);
            if (address >> shift == this.toLong(range[0]) >> shift) {
                json.put("geoplugin_request", ip);
                json.put("geoplugin_status", 200);
                for (int column = 1; column < row.length; column++)
                    json.put("geoplugin_" + this.rows.get(0)[column], row[column]);
                break;
            }
        }
        byte[] body = new Gson().toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(json.isEmpty() ? 404 : 200, body.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(body);
        }
    }

    /** @return an IPv4 address in dotted form as a number */
    private long toLong(String ip) throws IOException {
        long address = 0;
        for (byte part : InetAddress.getByName(ip).getAddress())
            address = address << 8 | part & 0xFF;
        return address;
    }

}
