/*
 * Performs blocking HTTP calls on the caller's thread. Each doGet or doPost variant builds a
 * request, runs its URL through encodeUrl, and hands it to execute. execute creates a fresh client
 * with 15-second timeouts, attaches the cookie store from HttpClientUtils, and reads the body as
 * UTF-8. Success returns the body. Any failure goes through fail or a timeout branch, which notify
 * the optional NetworkListener and return an empty string. Only two doGet overloads take a
 * listener; every doPost variant passes none.
 */
package com.valrabex.master.utils;

import android.content.Context;

import com.valrabex.master.callback.NetworkListener;
import com.valrabex.master.network.HttpClientUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 同步网络请求工具(在后台线程调用)。
 * 与 HttpClientUtils 的异步客户端共用同一个 Cookie 存储(登录会话)。
 * 请求失败时返回 ""，从不返回 null。
 */
public class HttpClientTool {

	private static final String CHARSET = "UTF-8";

	/**
	 * Used both as the connect timeout and as the socket read timeout, in milliseconds.
	 */
	private static final int TIMEOUT = 15 * 1000;

	private Context mContext;

	public HttpClientTool(Context context) {
		this.mContext = context;
	}

	public String doGet(String url) {
		return doGet(null, url, null);
	}

	public String doGet(String url, NetworkListener listener) {
		return doGet(null, url, listener);
	}

	public String doGet(List<NameValuePair> params, String url) {
		return doGet(params, url, null);
	}

	/**
	 * GET 请求，参数拼接到地址的查询串中
	 */
	public String doGet(List<NameValuePair> params, String url, NetworkListener listener) {
		String fullUrl = url;
		// cleanParams never returns null, so a null params list leaves the URL unchanged.
		List<NameValuePair> list = cleanParams(params);
		if (!list.isEmpty()) {
			String query = URLEncodedUtils.format(list, CHARSET);
			// Example: "/api/course" with platform=android becomes "/api/course?platform=android".
			// A URL already holding a query gets "&" before the new pairs. A URL ending in "?" or
			// "&" gets the pairs appended directly.
			if (url.indexOf('?') < 0) {
				fullUrl = url + "?" + query;
			} else if (url.endsWith("?") || url.endsWith("&")) {
				fullUrl = url + query;
			} else {
				fullUrl = url + "&" + query;
			}
		}
		HttpGet get;
		try {
			// The query is already percent-encoded by URLEncodedUtils, so encodeUrl only changes
			// raw characters the caller put into url. A malformed URI makes HttpGet throw
			// IllegalArgumentException, which is reported with code -1.
			get = new HttpGet(encodeUrl(fullUrl));
		} catch (IllegalArgumentException e) {
			return fail(listener, e.getMessage(), -1);
		}
		return execute(get, listener);
	}

	/**
	 * POST 请求，参数已在地址中，请求体为空
	 */
	public String doPost(String url) {
		HttpPost post;
		try {
			post = new HttpPost(encodeUrl(url));
		} catch (IllegalArgumentException e) {
			return fail(null, e.getMessage(), -1);
		}
		return execute(post, null);
	}

	/**
	 * POST 表单请求(UTF-8)
	 */
	public String doPost(List<NameValuePair> params, String url) {
		HttpPost post;
		try {
			post = new HttpPost(encodeUrl(url));
			// A null or empty params list yields an empty form body.
			post.setEntity(new UrlEncodedFormEntity(cleanParams(params), CHARSET));
		} catch (IllegalArgumentException e) {
			return fail(null, e.getMessage(), -1);
		} catch (UnsupportedEncodingException e) {
			return fail(null, e.getMessage(), -1);
		}
		return execute(post, null);
	}

	/**
	 * 上传文件(multipart/form-data，文件字段名 file)
	 *
	 * @param filePath 本地文件路径
	 * @param url      上传地址
	 */
	public String doPost(String filePath, String url) {
		File file = filePath == null ? null : new File(filePath);
		// A null path, a missing file or a directory is rejected before any request is built.
		if (file == null || !file.isFile()) {
			return fail(null, "file not found: " + filePath, -1);
		}
		HttpPost post;
		try {
			post = new HttpPost(encodeUrl(url));
			// The timestamp makes the boundary differ between requests. The whole file is copied
			// into memory, so heap use grows with file size.
			String boundary = "----MasterBoundary" + System.currentTimeMillis();
			String type = URLConnection.guessContentTypeFromName(file.getName());
			if (type == null) {
				type = "application/octet-stream";
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			body.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
					+ "Content-Type: " + type + "\r\n\r\n").getBytes(CHARSET));
			InputStream in = new FileInputStream(file);
			// finally closes the file even when a read fails; the IOException then reaches the
			// catch below.
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					body.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			// Closing delimiter: a line break, "--", the boundary and "--".
			body.write(("\r\n--" + boundary + "--\r\n").getBytes(CHARSET));
			ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
			entity.setContentType("multipart/form-data; boundary=" + boundary);
			post.setEntity(entity);
		} catch (IllegalArgumentException e) {
			return fail(null, e.getMessage(), -1);
		} catch (IOException e) {
			return fail(null, e.getMessage(), -1);
		}
		return execute(post, null);
	}

	/**
	 * null 或 "null" 转为 ""
	 */
	public String emptyNull(String value) {
		// The literal string "null" is treated the same as a missing value.
		if (value == null || "null".equals(value)) {
			return "";
		}
		return value;
	}

	private String execute(HttpUriRequest request, NetworkListener listener) {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT);
		DefaultHttpClient client = new DefaultHttpClient(httpParams);
		// Cookies held in the store from HttpClientUtils are sent with this request, and cookies
		// received here are added to that same store object.
		client.setCookieStore(HttpClientUtils.getCookieStore());
		try {
			HttpResponse response = client.execute(request);
			int code = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			// The body is read before the status check, so the body of an error response is
			// consumed and dropped.
			String body = entity == null ? "" : EntityUtils.toString(entity, CHARSET);
			// Any status outside 200-299 counts as failure; the listener gets the reason phrase
			// and the status code, e.g. 404.
			if (code < 200 || code >= 300) {
				LogUtils.d(request.getMethod() + " " + request.getURI() + " -> " + code);
				return fail(listener, response.getStatusLine().getReasonPhrase(), code);
			}
			if (listener != null) {
				listener.onSuccess(body);
			}
			return body == null ? "" : body;
		} catch (ConnectTimeoutException e) {
			if (listener != null) {
				listener.onTimeout(e.getMessage());
			}
			return "";
		} catch (SocketTimeoutException e) {
			if (listener != null) {
				listener.onTimeout(e.getMessage());
			}
			return "";
		} catch (IOException e) {
			LogUtils.d(request.getMethod() + " " + request.getURI() + " failed: " + e);
			return fail(listener, e.getMessage(), -1);
		} finally {
			// Each call builds its own client, so its connection manager is shut down here to
			// release connections whatever the outcome.
			client.getConnectionManager().shutdown();
		}
	}

	private String fail(NetworkListener listener, String message, int code) {
		if (listener != null) {
			listener.onError(message, code);
		}
		return "";
	}

	/**
	 * Always returns a new list. Null entries and pairs with a null name are dropped before
	 * encoding.
	 */
	private static List<NameValuePair> cleanParams(List<NameValuePair> params) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		if (params != null) {
			for (NameValuePair pair : params) {
				if (pair != null && pair.getName() != null) {
					list.add(pair);
				}
			}
		}
		return list;
	}

	/**
	 * 对地址中未编码的空白和非 ASCII 字符(如拼接的中文城市名)做 UTF-8 百分号编码
	 */
	static String encodeUrl(String url) {
		StringBuilder sb = new StringBuilder(url.length() + 16);
		for (int i = 0; i < url.length(); ) {
			// codePointAt and charCount keep a surrogate pair together, so a supplementary
			// character is encoded as its UTF-8 bytes, not as two halves.
			int cp = url.codePointAt(i);
			int len = Character.charCount(cp);
			// Control characters, space, DEL and every non-ASCII code point are percent-encoded
			// byte by byte. Other ASCII, including "%", "?", "&" and "#", is copied as is, so
			// already-encoded text passes through unchanged. Example: 北 (U+5317) becomes
			// %E5%8C%97.
			if (cp <= 0x20 || cp >= 0x7f) {
				try {
					for (byte b : url.substring(i, i + len).getBytes(CHARSET)) {
						// Masking with 0xf after the shift drops the sign extension of negative
						// bytes.
						sb.append('%').append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)))
								.append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
					}
				} catch (UnsupportedEncodingException e) {
					// Java requires UTF-8 to be supported, so this branch is not expected to run.
					throw new IllegalStateException(e);
				}
			} else {
				sb.append((char) cp);
			}
			i += len;
		}
		return sb.toString();
	}
}
