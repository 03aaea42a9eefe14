// Part of the replacement of the app's backend: reads the multipart/form-data bodies the app uploads.
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A small multipart/form-data reader for the replacement backend (stands in for the server's upload handling). */
class Multipart {
	final Map<String, String> fields = new LinkedHashMap<String, String>();
	final List<byte[]> files = new ArrayList<byte[]>();

	static Multipart parse(byte[] body, String contentType) {
		Multipart m = new Multipart();
		int b = contentType.indexOf("boundary=");
		if (b < 0) {
			return m;
		}
		String boundary = contentType.substring(b + 9).replace("\"", "");
		int semi = boundary.indexOf(';');
		if (semi >= 0) {
			boundary = boundary.substring(0, semi);
		}
		byte[] delim = ("--" + boundary.trim()).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int end = next - 2; // CRLF before the delimiter
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd > 0 && headEnd < end) {
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				byte[] data = new byte[Math.max(0, end - headEnd - 4)];
				System.arraycopy(body, headEnd + 4, data, 0, data.length);
				String name = attr(head, "name");
				if (head.contains("filename=") || head.toLowerCase().contains("content-type: image")
						|| head.toLowerCase().contains("content-type: application/octet-stream")) {
					m.files.add(data);
				} else if (name != null) {
					m.fields.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
		return m;
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int s = i + key.length() + 3;
		int e = head.indexOf('"', s);
		return e < 0 ? null : head.substring(s, e);
	}

	private static int indexOf(byte[] a, byte[] p, int from) {
		outer: for (int i = Math.max(0, from); i <= a.length - p.length; i++) {
			for (int j = 0; j < p.length; j++) {
				if (a[i + j] != p[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
