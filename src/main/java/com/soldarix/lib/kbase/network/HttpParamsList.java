/*
 * Ordered key/value params that keep one entry per key, compared case-insensitively, and render
 * themselves as a form body or a query-string fragment. add and put update an existing entry in
 * place instead of appending, so order follows each key's first insertion. Body encoding is opt-in
 * through setEncode.
 */
package com.soldarix.lib.kbase.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class HttpParamsList extends ArrayList<HttpParam> {
	private String encodeCharset = null;

	public HttpParamsList setEncode(String charset) {
		encodeCharset = charset;
		return this;
	}

	/**
	 * The param must be non-null. An existing key keeps its position and spelling and takes only
	 * the new value: adding Accept=b to [accept=a] gives [accept=b].
	 */
	public boolean add(HttpParam object) {
		HttpParam p = findParam(object.getKey());
		if (p != null) {
			p.setValue(object.getValue());
			return true;
		}

		return super.add(object);
	}

	public HttpParamsList put(String key, String value) {
		HttpParam p = findParam(key);
		if (p == null) {
			add(new HttpParam(key, value));
		} else {
			p.setValue(value);
		}

		return this;
	}

	public HttpParamsList put(String key, int value) {
		return put(key, "" + value);
	}

	/**
	 * Matches keys with exact case, unlike findParam, and removes only the first match; breaking
	 * right after remove stops iteration over the modified list.
	 */
	public void removeParam(String keyName) {
		for (HttpParam p : this) {
			if (p.getKey().equals(keyName)) {
				this.remove(p);
				break;
			}
		}
	}

	public HttpParam findParam(String keyName) {
		for (HttpParam p : this) {
			if (p.getKey().equalsIgnoreCase(keyName)) {
				return p;
			}
		}

		return null;
	}

	/**
	 * creates a new ParamsList holding a single NameValuePair
	 */
	public static HttpParamsList putQuick(String key, String value) {
		return new HttpParamsList().put(key, value);
	}

	public static HttpParamsList putQuick(String key, int value) {
		return new HttpParamsList().put(key, value);
	}

	/**
	 * Entries are joined with & and no leading separator; an empty list gives an empty string.
	 */
	public String toPostContent() {
		String urlParameters = "";
		String tmp = null;
		int num = 0;
		for (HttpParam kv : this) {
			tmp = encode(kv.getKey()) + "=" + encode(kv.getValue());
			if (num++ > 0) {
				urlParameters += "&" + tmp;
			} else {
				urlParameters = tmp;
			}
		}
		return urlParameters;
	}

	/**
	 * Values are not encoded here. Example: [a=1, b=2] gives ?a=1&b=2 when hasStartParam is true
	 * and &a=1&b=2 when false; an empty list gives an empty string.
	 */
	public String toGetContent(boolean hasStartParam) {
		String urlParameters = "";
		String tmp = null;
		int num = 0;
		for (HttpParam kv : this) {
			tmp = kv.getKey() + "=" + kv.getValue();
			if (num++ == 0) {
				if (!hasStartParam) {
					urlParameters = "&" + tmp;
				} else {
					urlParameters = "?" + tmp;
				}
			} else {
				urlParameters += "&" + tmp;
			}
		}

		return urlParameters;
	}

	/**
	 * Any non-null charset turns encoding on: each key and value is encoded as UTF-8, the
	 * separators are not, so [a=1 2, b=&] gives "a=1+2&b=%26".
	 */
	private String encode(String text) {
		if (encodeCharset == null || text == null) {
			return text;
		}
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return text;
		}
	}

	private static final long serialVersionUID = 1L;
}
