/*
 * Checks the back-end pages the app reads and writes against the TownServer stub, using the app's
 * own HTTP helpers. setUp starts the stub, resets it and loads stubs/backend/content.json, whose
 * sections are keyed by page name and hold each page's expected reply. One test compares three
 * read pages with that file. The other posts an incident, attaches a solution to its returned id
 * through TownServer, and reads it back from getSolution.php.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import EvbeTro.Global_Class;
import Others_Classes.JSONParser;
import Others_Classes.JSONParser_Array;
import Others_Classes.getURLData;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    private JSONObject content;

    @Before
    public void setUp() throws Exception {
        TownServer.start();
        // Reset after start so that each test begins from the same stub state.
        TownServer.reset();
        content = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/content.json")), "UTF-8"));
    }

    @Test
    public void pagesAnswerTheContentFile() throws Exception {
        JSONArray rutas = new JSONParser_Array().getJSONFromUrl(Global_Class.APP_URL + "getRutas.php");
        assertEquals(content.getJSONArray("getRutas.php").toString(), rutas.toString());

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cat", "Donde Comer"));
        JSONArray ocio = new JSONArray(new JSONParser().makeHttpRequest(Global_Class.APP_URL + "getOcio.php", "GET", params));
        JSONArray all = content.getJSONArray("getOcio.php");
        List<String> expected = new ArrayList<String>(), names = new ArrayList<String>();
        // Builds the expected names by filtering the file's full getOcio.php list by category, so
        // the page must both filter by cat and keep the file's order.
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getString("category").equals("Donde Comer")) expected.add(all.getJSONObject(i).getString("name"));
        for (int i = 0; i < ocio.length(); i++) names.add(ocio.getJSONObject(i).getString("name"));
        // Guards against a pass with nothing in it, where the file has no Donde Comer entries and
        // both lists are empty.
        assertTrue(expected.size() > 0);
        assertEquals(expected, names);

        String start = new getURLData().execute(Global_Class.APP_URL + "getStart.php").get();
        assertEquals(content.getJSONObject("getStart.php").toString(), new JSONObject(start).toString());
    }

    @Test
    public void postedIncidentComesBackFromGetSolution() throws Exception {
        List<BasicNameValuePair> form = new ArrayList<BasicNameValuePair>();
        form.add(new BasicNameValuePair("category", "Basuras y Residuos"));
        form.add(new BasicNameValuePair("comment", "Bolsas de basura en la acera"));
        form.add(new BasicNameValuePair("image", ""));
        form.add(new BasicNameValuePair("latitude", "37.5512"));
        form.add(new BasicNameValuePair("longitude", "-5.9030"));
        JSONObject reply = new JSONObject(new JSONParser().makeHttpRequest(Global_Class.APP_URL + "insertIncidencias.php", "POST", form));
        assertEquals(1, reply.getInt("success"));
        String id = reply.getString("id");
        // Exactly one form must have reached the stub for the insert.
        assertEquals(1, TownServer.posted("insertIncidencias.php").size());
        // Stores a solution keyed by the returned id before asking for it, so getSolution.php has
        // one to report.
        TownServer.put("solutions", new JSONObject().put(id, new JSONObject()
                .put("newImage", "").put("solved_date", "2025-06-20 10:00:00")).toString());

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // userinfo carries a JSON object whose data array lists the incident ids to look up, here
        // just the one.
        params.add(new BasicNameValuePair("userinfo", new JSONObject().put("data", new JSONArray().put(id)).toString()));
        JSONArray solutions = new JSONArray(new JSONParser().makeHttpRequest(Global_Class.APP_URL + "getSolution.php", "POST", params));
        assertEquals(1, solutions.length());
        JSONObject incident = solutions.getJSONObject(0);
        assertEquals("Bolsas de basura en la acera", incident.getString("comment"));
        assertEquals("Basuras y Residuos", incident.getString("category"));
        // The part of the link after its first = must be the posted coordinates joined by a comma,
        // 37.5512,-5.9030.
        assertEquals("37.5512,-5.9030", incident.getString("link").split("=")[1]);
    }
}
