package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Wi-Fi IR box: a TCP server on 127.0.0.1:8000 that prints every frame it
 * receives in hex, and answers each learn command (AA 55 72 00 05 81 55 AA FF C0 00) with the IR
 * bytes of the file named on its command line, the code it "learned" (no file: no answer).
 * Key frames are 200 bytes (AA 55 72 00 C0 ...).
 * Run: java -cp target/test-classes stubs.IrBox [learned-code-file]
 */
public class IrBox extends Thread {
	public final List<byte[]> Frames = Collections.synchronizedList(new ArrayList<byte[]>());
	public volatile byte[] Answer;
	private final ServerSocket server = new ServerSocket();
	private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());

	public IrBox(byte[] answer) throws IOException {
		Answer = answer;
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress("127.0.0.1", 8000));
		setDaemon(true);
	}

	public static void main(String[] args) throws Exception {
		IrBox box = new IrBox(args.length > 0 ? Files.readAllBytes(Paths.get(args[0])) : null);
		System.out.println("IR box on 127.0.0.1:8000");
		box.run();
	}

	public void run() {
		while (true) {
			try {
				final Socket socket = server.accept();
				clients.add(socket);
				Thread t = new Thread(() -> Serve(socket));
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void Serve(Socket socket) {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				byte[] frame = new byte[5];
				in.readFully(frame);
				boolean learn = frame[4] == 0x05;
				frame = java.util.Arrays.copyOf(frame, learn ? 11 : 200);
				in.readFully(frame, 5, frame.length - 5);
				Frames.add(frame);
				StringBuilder hex = new StringBuilder(learn ? "learn:" : "key:");
				for (byte b : frame)
					hex.append(String.format(" %02x", b));
				System.out.println(hex);
				if (learn && Answer != null) {
					socket.getOutputStream().write(Answer);
					socket.getOutputStream().flush();
				}
			}
		} catch (IOException e) {
			// the app closed the connection, or close() did
		}
	}

	/** Stops listening and ends every connection, as a box switched off would. */
	public void close() throws IOException {
		server.close();
		synchronized (clients) {
			for (Socket socket : clients)
				socket.shutdownOutput();
		}
	}

	/** Stops listening and resets every connection, as a box that loses power would. */
	public void Reset() throws IOException, InterruptedException {
		server.close();
		join(); // the port is free once the accept thread has left
		synchronized (clients) {
			for (Socket socket : clients) {
				socket.setSoLinger(true, 0);
				socket.close();
			}
		}
	}
}
