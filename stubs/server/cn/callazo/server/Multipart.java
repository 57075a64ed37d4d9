/*
 * Part of the backend stand-in (see BackendServer): reads a multipart/form-data body,
 * as the app's file uploads send it, into the request's fields and files.
 */
package cn.callazo.server;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

class Multipart {

	static void parse(byte[] body, String contentType, BackendServer.Request request) {
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
		byte[] marker = boundary.getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, marker, 0);
		while (start >= 0) {
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, marker, start + marker.length);
			if (headEnd < 0 || next < 0) {
				return;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = attribute(head, "name");
			if (name != null) {
				if (attribute(head, "filename") != null) {
					request.files.put(name, content);
				} else {
					request.params.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			start = next;
		}
	}

	private static String attribute(String head, String key) {
		int at = head.indexOf(" " + key + "=\"");
		if (at < 0) {
			at = head.indexOf(";" + key + "=\"");
		}
		if (at < 0) {
			return null;
		}
		int from = at + key.length() + 3;
		return head.substring(from, head.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
