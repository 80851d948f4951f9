// The servers' data for the stand-ins of this folder: a JSON file named by the system property "backend.data"
// (sections "firestore", "database", "storage", "auth", "itunes", "anchor_audios", "billing"); tests may put in
// their own data with use(), which also makes every stand-in drop its in-memory state.
package localbackend;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class SampleData {
    private static JSONObject root;
    private static final List<Runnable> hooks = new ArrayList<>();

    private SampleData() {
    }

    /** The data, read once from the file named by "backend.data"; an empty object when the property is unset. */
    public static synchronized JSONObject root() {
        if (root == null) {
            String file = System.getProperty("backend.data");
            try {
                root = file == null ? new JSONObject()
                        : new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Cannot read the backend data " + file, e);
            }
        }
        return root;
    }

    /** Replaces the data and resets every stand-in that registered a hook. */
    public static synchronized void use(JSONObject data) {
        root = data;
        for (Runnable hook : hooks) hook.run();
    }

    /** A stand-in registers here to drop its in-memory state when the data is replaced. */
    public static synchronized void onReset(Runnable hook) {
        hooks.add(hook);
    }
}
