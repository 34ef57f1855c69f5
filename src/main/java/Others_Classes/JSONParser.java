/*
 * Sends form-encoded parameters over HttpURLConnection and returns the response body as text.
 * makeHttpRequest builds the form with encode, places it in the query string for GET or in the
 * body for POST, and reads the reply with read, which getURLData also uses. Every exception
 * becomes an empty string.
 */
package Others_Classes;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class JSONParser {

	// Sends the request and returns the page's body ("" on failure)
	public String makeHttpRequest(String url, String method, List<? extends NameValuePair> params) {
		HttpURLConnection connection = null;
		try {
			String form = encode(params);
			if (method.equals("GET") && form.length() > 0) {
				url += (url.contains("?") ? "&" : "?") + form;
			}
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (method.equals("POST")) {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			// Error statuses make getInputStream throw, which also ends in "".
			return read(connection.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (connection != null) connection.disconnect();
		}
	}

	static String encode(List<? extends NameValuePair> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (NameValuePair pair : params) {
				if (sb.length() > 0) sb.append('&');
				// Pairs join as name=value separated by "&", and a null value becomes empty:
				// ("q","a b") and ("n",null) give "q=a+b&n=". A null list gives "".
				sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		try {
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		// Decoding once at the end, not per 4096-byte chunk, keeps multi-byte UTF-8 characters
		// that straddle a chunk boundary intact.
		return out.toString("UTF-8");
	}
}
