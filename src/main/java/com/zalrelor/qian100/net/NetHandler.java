/*
 * Sends every request as an HTTP POST over HttpURLConnection and returns the whole reply body
 * decoded as UTF-8. doPost sorts the caller's values into text fields and File values, then passes
 * them to post for a form-encoded body, or to postMultipart when any file is present; formUpload
 * goes straight to postMultipart with its paths turned into File objects. Both builders finish the
 * body in memory first, so they can set a fixed length, then call open for a configured connection
 * and readResponse to check the status and read the reply. The singleton holds no per-request
 * state.
 */
package com.zalrelor.qian100.net;

import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 网络请求：以 POST 方式把参数提交到给定地址，返回服务器应答的文本。
 * Plain fields go as an application/x-www-form-urlencoded body in UTF-8. When a value is a File,
 * or when formUpload is used, the request is multipart/form-data and each file is sent as a file
 * part. A status other than 200 throws AppException.http(status); a connection or read failure
 * throws AppException.io.
 * If the system property qian100.server names a root such as http://127.0.0.1:8123, the scheme,
 * host and port of every address are replaced by that root and the path is kept.
 */
public class NetHandler {

	private static final String CHARSET = "UTF-8";
	/**
	 * Timeouts in milliseconds: 15 s to connect and 30 s for each read.
	 */
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	/**
	 * Multipart framing: each part opens with PREFIX, the boundary and CRLF, and the body closes
	 * with PREFIX, the boundary and PREFIX.
	 */
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	/**
	 * Created lazily by getInstance under the class lock, so concurrent first calls still share
	 * one object.
	 */
	private static NetHandler instance;

	private NetHandler() {
	}

	public static synchronized NetHandler getInstance() {
		if (instance == null) {
			instance = new NetHandler();
		}
		return instance;
	}

	/**
	 * 提交表单。params 可为 null；值为 File 时以文件上传。
	 */
	public String doPost(String url, Map<String, Object> params) throws AppException {
		Map<String, String> texts = new HashMap<String, String>();
		Map<String, File> files = new HashMap<String, File>();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (entry.getValue() instanceof File) {
					files.put(entry.getKey(), (File) entry.getValue());
				} else if (entry.getValue() != null) {
					texts.put(entry.getKey(), String.valueOf(entry.getValue()));
				}
			}
		}
		// With no File value the form-encoded body is used, even for a null or empty map, which
		// posts an empty body.
		if (files.isEmpty()) {
			return post(url, texts);
		}
		return postMultipart(url, texts, files);
	}

	/**
	 * 上传文件。fileMap 的值是本地文件路径，键是表单字段名。
	 */
	public static String formUpload(String url, Map<String, String> textMap,
			Map<String, String> fileMap) throws AppException {
		Map<String, File> files = new HashMap<String, File>();
		if (fileMap != null) {
			for (Map.Entry<String, String> entry : fileMap.entrySet()) {
				// Null paths are skipped; a path to a missing file fails later in postMultipart,
				// where FileInputStream's exception is an IOException and becomes AppException.io.
				if (entry.getValue() != null) {
					files.put(entry.getKey(), new File(entry.getValue()));
				}
			}
		}
		// textMap may be null or hold null values; postMultipart skips both.
		return getInstance().postMultipart(url, textMap, files);
	}

	private String post(String url, Map<String, String> params) throws AppException {
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// '&' goes only between pairs, giving a=1&b=2 with no leading or trailing
				// separator.
				if (body.length() > 0) {
					body.append('&');
				}
				// Key and value are both URL-encoded in UTF-8, so a space becomes + and each
				// non-ASCII character becomes its %XX bytes.
				body.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
						.append(URLEncoder.encode(entry.getValue(), CHARSET));
			}
			byte[] data = body.toString().getBytes(CHARSET);
			HttpURLConnection conn = open(url);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=" + CHARSET);
			// The exact byte count is known, so the body streams with a fixed Content-Length
			// instead of being buffered by the connection.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.flush();
			out.close();
			return readResponse(conn);
		} catch (IOException e) {
			throw AppException.io(e);
		}
	}

	private String postMultipart(String url, Map<String, String> texts,
			Map<String, File> files) throws AppException {
		// A random UUID as the boundary makes a clash with the bytes of a field or file very
		// unlikely.
		String boundary = UUID.randomUUID().toString();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (texts != null) {
				for (Map.Entry<String, String> entry : texts.entrySet()) {
					if (entry.getValue() == null) {
						continue;
					}
					StringBuilder part = new StringBuilder();
					part.append(PREFIX).append(boundary).append(LINE_END);
					part.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
							.append("\"").append(LINE_END);
					part.append("Content-Type: text/plain; charset=").append(CHARSET).append(LINE_END);
					part.append(LINE_END);
					// Text values are written raw, not URL-encoded, and a CRLF closes the part.
					part.append(entry.getValue()).append(LINE_END);
					out.write(part.toString().getBytes(CHARSET));
				}
			}
			for (Map.Entry<String, File> entry : files.entrySet()) {
				File file = entry.getValue();
				StringBuilder part = new StringBuilder();
				part.append(PREFIX).append(boundary).append(LINE_END);
				part.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
						.append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
				part.append("Content-Type: application/octet-stream").append(LINE_END);
				part.append(LINE_END);
				out.write(part.toString().getBytes(CHARSET));
				// Each file is copied whole into the in-memory body, so an upload needs heap for
				// the full request.
				InputStream in = new FileInputStream(file);
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.write(LINE_END.getBytes(CHARSET));
			}
			// The closing delimiter ends the body; a server stops reading parts at it.
			out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes(CHARSET));
			byte[] data = out.toByteArray();

			HttpURLConnection conn = open(url);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream os = conn.getOutputStream();
			os.write(data);
			os.flush();
			os.close();
			return readResponse(conn);
		} catch (IOException e) {
			throw AppException.io(e);
		}
	}

	private HttpURLConnection open(String url) throws IOException {
		String address = replaceServer(url);
		LogUtils.d("NetHandler", "POST " + address);
		// replaceServer runs first, so the log line and the connection both use the final address.
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestMethod("POST");
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestProperty("Charset", CHARSET);
		return conn;
	}

	private String readResponse(HttpURLConnection conn) throws IOException, AppException {
		try {
			int code = conn.getResponseCode();
			// Any status but 200, even another 2xx such as 204, throws AppException.http; it is
			// not an IOException, so it passes through the callers' catch unchanged.
			if (code != HttpURLConnection.HTTP_OK) {
				throw AppException.http(code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			in.close();
			// The reply is always decoded as UTF-8, whatever charset the server declares.
			return new String(bos.toByteArray(), CHARSET);
		} finally {
			// Runs on success, on an HTTP error and on an I/O failure alike, so the connection is
			// released in every case.
			conn.disconnect();
		}
	}

	/**
	 * Puts the root named by the system property qian100.server in place of the address's scheme,
	 * host and port; the path and query stay. Without the property the address is used as it is.
	 */
	private static String replaceServer(String url) throws IOException {
		String root = System.getProperty("qian100.server");
		if (root == null || root.trim().length() == 0) {
			return url;
		}
		root = root.trim();
		// Trailing slashes are cut so that the root and a path starting with "/" do not join into
		// a double slash.
		while (root.endsWith("/")) {
			root = root.substring(0, root.length() - 1);
		}
		return root + new URL(url).getFile();
	}
}
