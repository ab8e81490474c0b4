/*
 * Reads a cache file that may still be growing. Before each read or skip, it polls every 500 ms
 * until the shared CacheFileInfo is marked complete or enough unread bytes exist on disk.
 * realAvailable measures channel size minus position and yields 0 on an I/O error, which keeps the
 * wait going. cursor counts consumed bytes, so available() reports the expected total size minus
 * what has been read, not what is on disk yet.
 */
package ru.prinotix.ads;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Специальный класс, который позволяет начать читать файл из кеша, пока еще не весь его содержимое
 * собрано и находится на карточке.
 */
class CacheFileInputStream extends InputStream {

	private CacheFileInfo fileInfo;
	private int cursor;
	private FileInputStream currentStream;

	public CacheFileInputStream(CacheFileInfo fileInfo) throws FileNotFoundException {
		this.fileInfo = fileInfo;
		currentStream = new FileInputStream(fileInfo.getFile());
	}

	private int realAvailable() {
		int available = 0;
		try {
			available = (int) (currentStream.getChannel().size() - currentStream.getChannel().position());
		} catch (IOException ignored) {
		}
		return available;
	}

	private void waitForBytes(long count) {
		while (!fileInfo.isComplete() && realAvailable() < count) {
			AdsLog.v("Proxy is waiting for more data for file " + fileInfo.getFile().getAbsolutePath());
			try {
				Thread.sleep(500L);
			} catch (Exception ignored) {
			}
		}
	}

	@Override
	public int available() {
		return (int) (fileInfo.getContentSize() - cursor);
	}

	@Override
	public int read() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}

	@Override
	public int read(byte[] buffer, int offset, int count) throws IOException {
		waitForBytes(count);
		// Once the file is complete the wait ends even if fewer than count bytes remain, so this
		// read can return fewer bytes than requested.
		int res = currentStream.read(buffer, offset, count);
		cursor += res;
		return res;
	}

	@Override
	public long skip(long count) throws IOException {
		waitForBytes(count);
		long res = currentStream.skip(count);
		cursor += res;
		return res;
	}

	@Override
	public void close() throws IOException {
		currentStream.close();
	}
}
