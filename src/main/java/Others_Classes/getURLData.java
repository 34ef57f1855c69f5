/*
 * Runs a GET on a background thread for the first URL given and passes the body, decoded as UTF-8
 * by JSONParser.read, to onPostExecute, which callers override.
 */
package Others_Classes;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

// Fetches a page and returns its body (null on failure)
public class getURLData extends AsyncTask<String, Void, String> {

	@Override
	protected String doInBackground(String... urls) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			// Any status other than 200 yields null, the same as an exception.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return JSONParser.read(connection.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) connection.disconnect();
		}
	}
}
