package de.tudarmstadt.linglit.mmc.util.grab;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Saves files found at URLs into one directory, under the last part of their path.
 */
public class FileGrabber {

	private final String directory;

	public FileGrabber(String directory) {
		this.directory = directory;
	}

	/**
	 * A protocol-relative src such as "//host/a.png", as a page writes it, is fetched over http.
	 */
	public void grab(String src) throws IOException {
		URL url = new URL(src.startsWith("//") ? "http:" + src : src);
		String name = url.getPath().substring(url.getPath().lastIndexOf('/') + 1);
		InputStream in = url.openStream();
		OutputStream out = new FileOutputStream(new File(directory, name));
		try {
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
