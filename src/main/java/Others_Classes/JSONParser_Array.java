package Others_Classes;

import org.json.JSONArray;

public class JSONParser_Array {

	// The page's JSON array (an empty one on failure)
	public JSONArray getJSONFromUrl(String url) {
		try {
			return new JSONArray(new JSONParser().makeHttpRequest(url, "GET", null));
		} catch (Exception e) {
			e.printStackTrace();
			return new JSONArray();
		}
	}
}
