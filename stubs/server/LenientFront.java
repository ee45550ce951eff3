// Stand-in backend for tests and tries: the listening socket in front of the JDK HttpServer. The app sends the
// realtimelog query with raw '<' and '>' ("?<PUSH_CLICK>push_key:..."), and the JDK HttpServer answers 400 to such
// a request line. This front percent-encodes those characters in the request line and pipes the rest unchanged,
// one request per connection ("Connection: close" both ways, so no second request line passes unseen).
package server;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;

final class LenientFront {
    private final ServerSocket socket;
    private int target;
    private ExecutorService pool;

    LenientFront(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    int port() { return socket.getLocalPort(); }

    void close() {
        try { socket.close(); } catch (IOException ignored) { }
    }

    void forwardTo(int targetPort, ExecutorService threads) {
        target = targetPort;
        pool = threads;
        pool.execute(() -> {
            try {
                while (true) {
                    Socket client = socket.accept();
                    pool.execute(() -> pipe(client));
                }
            } catch (IOException | RuntimeException closed) {
                // the socket was closed or the pool shut down
            }
        });
    }

    private void pipe(Socket client) {
        try (client; Socket server = new Socket(InetAddress.getLoopbackAddress(), target)) {
            InputStream fromClient = new BufferedInputStream(client.getInputStream());
            InputStream fromServer = new BufferedInputStream(server.getInputStream());
            OutputStream toServer = server.getOutputStream(), toClient = client.getOutputStream();
            String request = readHead(fromClient);
            if (request == null) return;
            toServer.write(closing(request, true));
            toServer.flush();
            pool.execute(() -> {  // the request body, if any
                try { fromClient.transferTo(toServer); } catch (IOException ignored) { }
            });
            String reply = readHead(fromServer);
            if (reply == null) return;
            toClient.write(closing(reply, false));
            fromServer.transferTo(toClient);
            toClient.flush();
        } catch (IOException ignored) {
        }
    }

    /** The head with "Connection: close" in place of any Connection header; a request line gets its odd characters encoded. */
    private static byte[] closing(String head, boolean request) {
        int eol = head.indexOf("\r\n");
        String first = head.substring(0, eol), rest = head.substring(eol + 2).replaceAll("(?im)^connection:[^\r\n]*\r\n", "");
        if (request) {
            StringBuilder line = new StringBuilder();
            for (char c : first.toCharArray()) {
                boolean plain = c == ' ' || (c > ' ' && c < 0x7F && "<>\"{}|\\^`".indexOf(c) < 0);
                line.append(plain ? String.valueOf(c) : String.format("%%%02X", (int) c));
            }
            first = line.toString();
        }
        return (first + "\r\nConnection: close\r\n" + rest).getBytes(StandardCharsets.ISO_8859_1);
    }

    /** Reads through the blank line that ends the head, one char per byte; null if the connection closed first. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        for (int b, tail = 0; (b = in.read()) != -1 && head.size() < 65536; ) {
            head.write(b);
            tail = tail << 8 | b;
            if (tail == 0x0D0A0D0A) return head.toString(StandardCharsets.ISO_8859_1);
        }
        return null;
    }
}
