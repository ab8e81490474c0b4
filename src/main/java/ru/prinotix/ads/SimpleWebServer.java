/*
 * launchIfNotRunning starts a single server thread on a free loopback port, and getUrl turns a
 * cached file's path into a URL on that port for the player. The run loop accepts each connection
 * and hands it to a thread of its own. serve reads the request path and any Range offset, looks
 * the path up in CacheList, and writes the headers and then the file's bytes.
 */
package ru.prinotix.ads;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;

/**
 * Локальный веб-сервер на 127.0.0.1: отдаёт плееру видеофайл из кэша, пока тот ещё докачивается.
 * Файл ищется в CacheList по пути из URL и читается через CacheFileInputStream, который ждёт
 * недостающие байты.
 */
class SimpleWebServer implements Runnable {

	/**
	 * Null until a launch succeeds; if the socket cannot be opened it stays null, getUrl returns
	 * plain paths, and the next launch tries again.
	 */
	private static SimpleWebServer instance;

	private final ServerSocket serverSocket;

	private SimpleWebServer() throws IOException {
		serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
	}

	static synchronized void launchIfNotRunning() {
		if (instance == null) {
			try {
				instance = new SimpleWebServer();
				Thread thread = new Thread(instance, "prinotix-web-server");
				// A daemon thread does not keep the process alive.
				thread.setDaemon(true);
				thread.start();
				AdsLog.d("Local web server started on port " + instance.serverSocket.getLocalPort());
			} catch (IOException e) {
				AdsLog.e("Cannot start local web server", e);
			}
		}
	}

	/**
	 * Without a running server the player gets the file path and reads what is already on disk.
	 */
	static synchronized String getUrl(File file) {
		if (instance == null) {
			return file.getAbsolutePath();
		}
		// The "/" is left unencoded so the path keeps its shape, and serve decodes it back to the
		// same path to find it in CacheList; for example, "/data/a b.mp4" becomes
		// "/data/a%20b.mp4".
		return "http://127.0.0.1:" + instance.serverSocket.getLocalPort() + Uri.encode(file.getAbsolutePath(), "/");
	}

	@Override
	public void run() {
		while (true) {
			try {
				// Each client gets its own thread, since reading a file that is still downloading
				// can block and would otherwise stall every other request.
				final Socket socket = serverSocket.accept();
				new Thread(new Runnable() {
					@Override
					public void run() {
						serve(socket);
					}
				}, "prinotix-web-server-client").start();
			} catch (IOException e) {
				AdsLog.e("Local web server stopped", e);
				return;
			}
		}
	}

	/**
	 * Answers one GET: the whole file, or from the offset of a "Range: bytes=N-" header.
	 */
	private void serve(Socket socket) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			String requestLine = reader.readLine();
			long from = 0;
			String line;
			// Headers are read up to the blank line that ends them, and only Range is used.
			while ((line = reader.readLine()) != null && line.length() > 0) {
				String header = line.toLowerCase(Locale.US);
				if (header.startsWith("range:") && header.contains("bytes=")) {
					// For example, "range: bytes=1000-" leaves "1000-", so from becomes 1000.
					String range = header.substring(header.indexOf("bytes=") + 6);
					from = Long.parseLong(range.substring(0, range.indexOf('-')).trim());
				}
			}
			// A request line such as "GET /path HTTP/1.1" gives the encoded path in parts[1].
			String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
			CacheFileInfo info = parts.length < 2 ? null : CacheList.getInstance().getFileInfo(Uri.decode(parts[1]));
			OutputStream out = socket.getOutputStream();
			if (info == null) {
				out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("US-ASCII"));
			} else {
				CacheFileInputStream in = new CacheFileInputStream(info);
				try {
					in.skip(from);
					long size = info.getContentSize();
					StringBuilder headers = new StringBuilder(from > 0 ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
					headers.append("Content-Type: ").append(info.getMimeType()).append("\r\n");
					// When the size is not yet known, no Content-Length is sent and the body ends
					// when the connection closes.
					if (size > 0) {
						headers.append("Content-Length: ").append(size - from).append("\r\n");
						if (from > 0) {
							// With a size of 5000 and from 1000, the headers give Content-Length
							// 4000 and Content-Range bytes 1000-4999/5000.
							headers.append("Content-Range: bytes ").append(from).append('-').append(size - 1).append('/').append(size).append("\r\n");
						}
					}
					headers.append("Accept-Ranges: bytes\r\nConnection: close\r\n\r\n");
					out.write(headers.toString().getBytes("US-ASCII"));
					byte[] buffer = new byte[8096];
					int len;
					while ((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
			}
			out.flush();
		} catch (Exception e) {
			AdsLog.w("Local web server: cannot serve request", e);
		} finally {
			try {
				// The socket is closed after every request, whether it succeeded or failed, which
				// matches the Connection: close header.
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}
}
