// Part of the backend stand-in (see BackendServer): the guide map's data. GetPoIListByTxt names a spot's
// scenic data file (its map, points of interest and narration, the JSON of the app's PoiInfoEntity) and
// its MD5; the file itself is served under guide/scenic.txt. The narration's sizes and MD5s are taken
// from the audio files under data/files.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Locale;

import static stubserver.Replies.fail;
import static stubserver.Replies.obj;
import static stubserver.Replies.ok;

class GuideApi {

    /** The call's business code for a spot that has no guide data. */
    static final int NO_DATA = 404;

    void register(BackendServer server) {
        server.on("index.php/api/poi/GetPoIListByTxt", this::dataFileOfSpot);
        server.on("guide/scenic.txt", this::dataFile);
    }

    /** {filepath, filemd5} of the spot's data file. */
    private Object dataFileOfSpot(Request r) throws Exception {
        String id = r.get("scenic_spot_id", "");
        String text = fileText(r, id);
        if (text == null) return fail(NO_DATA, "该景区暂无导览数据");
        return ok(obj("filepath", r.server.url() + "guide/scenic.txt?scenic_spot_id=" + id,
                "filemd5", md5(text.getBytes(StandardCharsets.UTF_8))));
    }

    /** The data file, as text: the server turns its "files/..." names into whole URLs. */
    private Object dataFile(Request r) throws Exception {
        JsonObject spot = spot(r, r.get("scenic_spot_id", ""));
        if (spot == null) return fail(NO_DATA, "该景区暂无导览数据");
        return BackendServer.GSON.toJson(spot);
    }

    /** The bytes the app downloads for the spot (as the server sends them), or null. */
    private String fileText(Request r, String id) throws Exception {
        JsonObject spot = spot(r, id);
        if (spot == null) return null;
        return BackendServer.GSON.toJson(spot).replace("\"files/", "\"" + r.server.url() + "files/");
    }

    private JsonObject spot(Request r, String id) throws Exception {
        JsonElement e = r.server.store().seed("guide").getAsJsonObject().getAsJsonObject("spots").get(id);
        if (e == null) return null;
        JsonObject spot = e.getAsJsonObject();
        File files = new File(r.server.dataDir(), "files");
        describeAudio(spot.getAsJsonObject("scenicSpotList"), files);
        for (JsonElement poi : spot.getAsJsonArray("poiList")) describeAudio(poi.getAsJsonObject(), files);
        return spot;
    }

    /** radio_size and radio_md5 of an item's narration file ("" without one). */
    private static void describeAudio(JsonObject item, File files) throws Exception {
        String radio = item.get("radio").getAsString();
        String size = "";
        String md5 = "";
        if (radio.startsWith("files/")) {
            byte[] bytes = Files.readAllBytes(new File(files, radio.substring("files/".length())).toPath());
            size = String.valueOf(bytes.length);
            md5 = md5(bytes);
        }
        item.addProperty("radio_size", size);
        item.addProperty("radio_md5", md5);
    }

    static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format(Locale.ROOT, "%02X", b & 0xff));
        return sb.toString();
    }
}
