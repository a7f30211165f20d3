// Stand-in for libcore.io.DiskLruCache (not served in this package): hands on to com.jakewharton.disklrucache.
// That library takes keys matching [a-z0-9_-]{1,64} only, so every key is turned into its MD5 hex.
package libcore.io;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DiskLruCache implements Closeable {
	private final com.jakewharton.disklrucache.DiskLruCache cache;

	private DiskLruCache(com.jakewharton.disklrucache.DiskLruCache cache) {
		this.cache = cache;
	}

	public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
		return new DiskLruCache(com.jakewharton.disklrucache.DiskLruCache.open(directory, appVersion, valueCount, maxSize));
	}

	static String hashKey(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The entry for key, or null when there is none. */
	public Snapshot get(String key) throws IOException {
		com.jakewharton.disklrucache.DiskLruCache.Snapshot s = cache.get(hashKey(key));
		return s == null ? null : new Snapshot(s);
	}

	/** An editor for key, or null when another edit of it is in progress. */
	public Editor edit(String key) throws IOException {
		com.jakewharton.disklrucache.DiskLruCache.Editor e = cache.edit(hashKey(key));
		return e == null ? null : new Editor(e);
	}

	public boolean remove(String key) throws IOException {
		return cache.remove(hashKey(key));
	}

	public File getDirectory() {
		return cache.getDirectory();
	}

	public long maxSize() {
		return cache.getMaxSize();
	}

	public long size() {
		return cache.size();
	}

	public boolean isClosed() {
		return cache.isClosed();
	}

	public void flush() throws IOException {
		cache.flush();
	}

	@Override
	public void close() throws IOException {
		cache.close();
	}

	public void delete() throws IOException {
		cache.delete();
	}

	public final class Snapshot implements Closeable {
		private final com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot;

		Snapshot(com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot) {
			this.snapshot = snapshot;
		}

		public Editor edit() throws IOException {
			com.jakewharton.disklrucache.DiskLruCache.Editor e = snapshot.edit();
			return e == null ? null : new Editor(e);
		}

		public InputStream getInputStream(int index) {
			return snapshot.getInputStream(index);
		}

		public String getString(int index) throws IOException {
			return snapshot.getString(index);
		}

		@Override
		public void close() {
			snapshot.close();
		}
	}

	public final class Editor {
		private final com.jakewharton.disklrucache.DiskLruCache.Editor editor;

		Editor(com.jakewharton.disklrucache.DiskLruCache.Editor editor) {
			this.editor = editor;
		}

		public InputStream newInputStream(int index) throws IOException {
			return editor.newInputStream(index);
		}

		public String getString(int index) throws IOException {
			return editor.getString(index);
		}

		public OutputStream newOutputStream(int index) throws IOException {
			return editor.newOutputStream(index);
		}

		public void set(int index, String value) throws IOException {
			editor.set(index, value);
		}

		public void commit() throws IOException {
			editor.commit();
		}

		public void abort() throws IOException {
			editor.abort();
		}
	}
}
