// Stand-in for outside code (the quote and chart servers' socket side), on loopback, for tests and the start.
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * A TCP server of the frames that MarketClient and ChartsClient speak: 4 bytes payload length
 * (big-endian), 4 bytes 0, the payload (UTF-8 text). It listens on the address of the mtrader.host
 * setting (DataService.host()), one thread a connection.
 */
abstract class FrameServer {

    /** A connection; state is the server's per-connection data. */
    static class Conn {
        final Socket socket;
        Object state;

        Conn(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(String text) throws IOException {
            byte[] body = text.getBytes(StandardCharsets.UTF_8);
            byte[] head = {(byte) (body.length >>> 24), (byte) (body.length >>> 16), (byte) (body.length >>> 8), (byte) body.length, 0, 0, 0, 0};
            OutputStream out = socket.getOutputStream();
            out.write(head);
            out.write(body);
            out.flush();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private final ServerSocket serverSocket;
    private final Set<Conn> conns = new HashSet<Conn>();
    private int accepted;

    FrameServer(int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName(DataService.host()), port));
        Thread t = new Thread(this::accept, getClass().getSimpleName() + "-" + port());
        t.setDaemon(true);
        t.start();
    }

    /** One received frame's text. */
    abstract void received(Conn c, String text) throws IOException;

    /** The connection has ended. */
    void closed(Conn c) {
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** Connections open now, and accepted since the start. */
    public int[] connections() {
        synchronized (conns) {
            return new int[]{conns.size(), accepted};
        }
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            // closed
        }
        synchronized (conns) {
            for (Conn c : new ArrayList<Conn>(conns)) {
                c.close();
            }
        }
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                final Conn c = new Conn(serverSocket.accept());
                synchronized (conns) {
                    conns.add(c);
                    accepted++;
                }
                Thread t = new Thread(() -> serve(c), getClass().getSimpleName() + "-" + c.socket.getRemoteSocketAddress());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Conn c) {
        try {
            DataInputStream in = new DataInputStream(c.socket.getInputStream());
            while (true) {
                int length = in.readInt();
                in.readInt();
                byte[] body = new byte[length];
                in.readFully(body);
                received(c, new String(body, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // the client has gone
        } finally {
            c.close();
            synchronized (conns) {
                conns.remove(c);
            }
            closed(c);
        }
    }
}
