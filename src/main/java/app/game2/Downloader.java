/*
 * Fetches a URL over HTTP into a byte array, returning null after printing the stack trace if any
 * step throws.
 */
package app.game2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {
	public static byte[] download(String url) {
	    try {
	        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
	        connection.addRequestProperty("User-Agent", "Mozilla/5.0");
	        connection.connect();
	        
			try (InputStream is = connection.getInputStream()) {
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int read = 0;
				// Reads in 1 KB chunks until the stream reports end of data with -1.
				while ((read = is.read(buffer, 0, buffer.length)) != -1) {
					output.write(buffer, 0, read);
				}
				output.flush();
				return output.toByteArray();
			} finally {
				// Runs after a successful read and when reading throws.
				connection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return null;
	}

}
