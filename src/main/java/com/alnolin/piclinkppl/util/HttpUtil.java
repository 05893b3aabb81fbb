package com.alnolin.piclinkppl.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

/**
 * HTTP for the app's servers. https goes through TlsSocketFactory, which trusts what the platform
 * trusts.
 */
public class HttpUtil {

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (conn instanceof HttpsURLConnection) {
			try {
				// A new TLS context is built for every https connection.
				TlsSocketFactory tls = new TlsSocketFactory((KeyStore) null);
				((HttpsURLConnection) conn).setSSLSocketFactory(tls.sslContext.getSocketFactory());
			} catch (GeneralSecurityException e) {
				// Security errors are wrapped in IOException, so callers only deal with I/O
				// failures.
				throw new IOException(e);
			}
		}
		// Connect and read each get 30 s.
		conn.setConnectTimeout(30 * 1000);
		conn.setReadTimeout(30 * 1000);
		return conn;
	}

	private static String readBody(HttpURLConnection conn) throws IOException {
		// Any non-2xx answer gives null, and no error body is read. Callers treat null as failure.
		if (conn.getResponseCode() / 100 != 2) {
			return null;
		}
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = is.read(buffer)) != -1) {
			body.write(buffer, 0, count);
		}
		is.close();
		// Decoded as UTF-8 whatever charset the server declares. The whole body is held in memory.
		return body.toString("UTF-8");
	}

	/** GET; the body, or null on any failure. */
	public static String fetch(String url) {
		try {
			return readBody(open(url));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * GET; the body as a stream, or null when the server does not answer 2xx. A local path (an
	 * uploaded picture's) is opened as the file.
	 */
	public static InputStream openStream(String url) throws IOException {
		// Any url starting with "/" is read as a local file. A file that does not exist throws
		// FileNotFoundException.
		if (url.startsWith("/")) {
			return new FileInputStream(url);
		}
		HttpURLConnection conn = open(url);
		// The caller owns the returned stream and must close it.
		return conn.getResponseCode() / 100 == 2 ? conn.getInputStream() : null;
	}

	/** Form POST; the body, or null on any failure. */
	public static String request(String url, Map<String, String> params) {
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// '&' goes only between pairs, never before the first.
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
			HttpURLConnection conn = open(url);
			conn.setRequestMethod("POST");
			// Method and output must be set before getOutputStream connects.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// The response code is read only after the form has been written and closed.
			return readBody(conn);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * multipart/form-data POST of text fields and one file; the body, or null when the server does
	 * not answer 2xx. Null field values are left out.
	 */
	public static String postMultipart(String url, Map<String, String> fields, String fileField,
			String filePath) throws IOException {
		// A random boundary, on the rule that it must not occur inside any part.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		for (Map.Entry<String, String> entry : fields.entrySet()) {
			if (entry.getValue() != null) {
				// Values are written as they are, each part framed by CRLF.
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
						+ entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
			}
		}
		File file = new File(filePath);
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField
				+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n")
				.getBytes("UTF-8"));
		InputStream fis = new FileInputStream(file);
		byte[] buffer = new byte[4096];
		int count;
		while ((count = fis.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		fis.close();
		// The final boundary carries the closing "--". Unlike request, failures here throw instead
		// of returning null.
		out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
		return readBody(conn);
	}
}
