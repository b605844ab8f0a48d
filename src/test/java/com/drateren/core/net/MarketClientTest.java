package com.drateren.core.net;

import static org.junit.Assert.assertEquals;

import com.drateren.Utils;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class MarketClientTest {

    /** Subscribes, delivers a quote frame as MarketDataFeed reads it, and reconnects after a drop. */
    @Test(timeout = 20000)
    public void subscribesReceivesAndReconnects() throws Exception {
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        final LinkedBlockingQueue<Integer> states = new LinkedBlockingQueue<Integer>();
        MarketClient client = new MarketClient("127.0.0.1", server.getLocalPort() + "", null);
        client.setConnectionStateListener(new ConnectionStateListener() {
            @Override
            public void onConnectStateChange(int code, String text) {
                states.add(code);
            }
        });
        try {
            client.start();
            Socket s = server.accept();
            assertEquals(2, (int) states.poll(5, TimeUnit.SECONDS));

            client.reqMarket(new ArrayList<String>(Arrays.asList("CME,CL1912", "SHFE,cu1912")), 500);
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] head = new byte[8];
            in.readFully(head);
            byte[] body = new byte[Utils.byteArrayToInt(head)];
            in.readFully(body);
            assertEquals("REQMARKET&500&CME,CL1912^SHFE,cu1912", new String(body, "UTF-8"));

            String quote = "CME,CL1912,2024-01-02 09:30:00,61.5,2";
            byte[] q = quote.getBytes("UTF-8");
            OutputStream out = s.getOutputStream();
            out.write(new byte[] { 0, 0, 0, (byte) q.length, 0, 0, 0, 0 });
            out.write(q);
            out.flush();
            byte[] rawMsg = client.dataQueue.poll(5, TimeUnit.SECONDS);
            assertEquals(quote, new String(rawMsg, 8, Utils.byteArrayToInt(rawMsg)));

            s.close();
            assertEquals(1, (int) states.poll(5, TimeUnit.SECONDS));
            server.accept().close();
            assertEquals(2, (int) states.poll(10, TimeUnit.SECONDS));
        } finally {
            client.stop();
            server.close();
        }
    }
}
