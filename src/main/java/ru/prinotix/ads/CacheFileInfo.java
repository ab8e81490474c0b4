/*
 * Records one cache file's path, MIME type, byte size and whether writing has finished. Marking it
 * complete resets contentSize to the file's current length on disk, replacing the size given at
 * construction.
 */
package ru.prinotix.ads;

import java.io.File;

/**
 * Класс, хранящий информацию о файле кэша
 */
class CacheFileInfo {
	private final File file;
	private long contentSize;
	private final String mimeType;
	private boolean complete;

	CacheFileInfo(File file, int contentSize, String mimeType, boolean completed) {
		this.file = file;
		this.contentSize = contentSize;
		this.mimeType = mimeType;
		this.complete = completed;
	}

	boolean isComplete() {
		return complete;
	}

	void setComplete(boolean complete) {
		this.complete = complete;
		this.contentSize = file.length();
	}

	File getFile() {
		return file;
	}

	long getContentSize() {
		return contentSize;
	}

	void setContentSize(long contentSize) {
		this.contentSize = contentSize;
	}

	String getMimeType() {
		return mimeType;
	}
}
