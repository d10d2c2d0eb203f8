/*
 * Posts JSON bodies to a server whose base URL is the client config string, and turns unreachable
 * servers and error replies into IOException. Each send opens its own connection, uses it and
 * disconnects it, so calls share no state.
 */
package app.shim;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends JSON to the server that a client config names (its base URL).
 */
public final class RestClient {
    private final String clientConfig;

    public RestClient(String clientConfig) {
        this.clientConfig = clientConfig;
    }

    /**
     * POSTs body to path under the server's base URL; throws when the server can't be reached or
     * answers with an error.
     */
    public void send(String path, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(clientConfig + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Reading the code makes the request complete; 404 or 500 throws below, anything under
            // 400 returns normally.
            int code = connection.getResponseCode();
            if (code >= 400) throw new IOException("HTTP " + code + " from " + path);
        } finally {
            connection.disconnect();
        }
    }
}
