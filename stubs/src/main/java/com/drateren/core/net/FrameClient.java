package com.drateren.core.net;

// Replacement for the maker's separate library (not served): the socket, frames and reconnection shared by MarketClient and ChartsClient.

import com.drateren.MyLog;
import com.drateren.Utils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Frame, both directions: 4 bytes payload length (big-endian int, Utils.byteArrayToInt), 4 bytes
 * 0 (reserved), then the payload, text in UTF-8.
 * start() runs a thread that connects to host:port (reports 3 when that fails), reports 2 once
 * connected, reads frames until the connection drops (then reports 1), and connects again after
 * RETRY_MS; stop() ends it without a report. A message sent while not connected is dropped.
 */
abstract class FrameClient implements Runnable {
	static final int HEAD_LEN = 8;
	static final int CONNECT_TIMEOUT_MS = 5000;
	static final int RETRY_MS = 2000;
	static final Charset CHARSET = Charset.forName("UTF-8");

	public BlockingQueue<byte[]> dataQueue = new LinkedBlockingQueue<byte[]>();

	private final String host;
	private final int port;
	private final MyLog log;
	private ConnectionStateListener listener;
	private volatile boolean running = false;
	private volatile Socket socket;
	private Thread thread;

	FrameClient(String host, String port, MyLog log) {
		this.host = host;
		this.port = Integer.parseInt(port.trim());
		this.log = log;
	}

	public void setConnectionStateListener(ConnectionStateListener listener) {
		this.listener = listener;
	}

	public void start() {
		running = true;
		thread = new Thread(this, getClass().getSimpleName() + " " + host + ":" + port);
		thread.setDaemon(true);
		thread.start();
	}

	public void stop() {
		running = false;
		close(socket);
		if (thread != null)
			thread.interrupt();
	}

	/** 收到一帧（含帧头） */
	abstract void received(byte[] frame);

	/** 连接建立后、报告已连接之前 */
	void connected(Socket s) {
	}

	@Override
	public void run() {
		while (running) {
			Socket s = new Socket();
			try {
				s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
			} catch (IOException e) {
				close(s);
				if (!running)
					break;
				report(3, "connect failed " + host + ":" + port + " " + e);
				pause();
				continue;
			}
			socket = s;
			connected(s);
			report(2, "connected " + host + ":" + port);
			try {
				DataInputStream in = new DataInputStream(s.getInputStream());
				while (running) {
					byte[] head = new byte[HEAD_LEN];
					in.readFully(head);
					byte[] frame = new byte[HEAD_LEN + Utils.byteArrayToInt(head)];
					System.arraycopy(head, 0, frame, 0, HEAD_LEN);
					in.readFully(frame, HEAD_LEN, frame.length - HEAD_LEN);
					received(frame);
				}
			} catch (IOException e) {
				// 连接断开
			}
			socket = null;
			close(s);
			if (!running)
				break;
			report(1, "disconnected " + host + ":" + port);
			pause();
		}
	}

	/** Sends text as one frame. */
	void send(String text) {
		Socket s = socket;
		if (s == null) {
			log(1, "send", "not connected, dropped: " + text);
			return;
		}
		byte[] body = text.getBytes(CHARSET);
		byte[] frame = new byte[HEAD_LEN + body.length];
		frame[0] = (byte) (body.length >>> 24);
		frame[1] = (byte) (body.length >>> 16);
		frame[2] = (byte) (body.length >>> 8);
		frame[3] = (byte) body.length;
		System.arraycopy(body, 0, frame, HEAD_LEN, body.length);
		try {
			synchronized (this) {
				OutputStream out = s.getOutputStream();
				out.write(frame);
				out.flush();
			}
			log(4, "send", text);
		} catch (IOException e) {
			// the reading thread sees the drop, reports it and reconnects
			log(1, "send", e.toString());
			close(s);
		}
	}

	private void report(int code, String text) {
		log(code == 2 ? 4 : 1, "run", text);
		if (listener != null)
			listener.onConnectStateChange(code, text);
	}

	private void log(int level, String method, String text) {
		if (log != null)
			log.log(level, getClass().getSimpleName(), method, text);
	}

	private void pause() {
		try {
			Thread.sleep(RETRY_MS);
		} catch (InterruptedException e) {
			// stop()
		}
	}

	private static void close(Socket s) {
		try {
			if (s != null)
				s.close();
		} catch (IOException e) {
		}
	}
}
