// The servers' data for the stand-ins of this folder: a JSON file named by the system property "backend.data"
// (sections "firestore", "database", "storage", "auth", "itunes", "anchor_audios", "billing"); tests may put in
// their own data with use(), which also makes every stand-in drop its in-memory state. The file's days follow the day of
// the run: its "yyyy-MM-dd" values are written for 2026-12-18 and are moved so that that day is today.
package localbackend;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SampleData {
    private static JSONObject root;
    private static final List<Runnable> hooks = new ArrayList<>();
    /** The day that the file's dates are written for. */
    private static final LocalDate FILE_TODAY = LocalDate.of(2026, 12, 18);

    private SampleData() {
    }

    /** The data, read once from the file named by "backend.data"; an empty object when the property is unset. */
    public static synchronized JSONObject root() {
        if (root == null) {
            String file = System.getProperty("backend.data");
            try {
                root = file == null ? new JSONObject()
                        : new JSONObject(toToday(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Cannot read the backend data " + file, e);
            }
        }
        return root;
    }

    /** Moves each quoted date as far as today is from FILE_TODAY: the same years back, the same days before or after. */
    private static String toToday(String text) {
        LocalDate today = LocalDate.now();
        Matcher date = Pattern.compile("\"(\\d{4}-\\d{2}-\\d{2})\"").matcher(text);
        StringBuffer moved = new StringBuffer();
        while (date.find()) {
            LocalDate day = LocalDate.parse(date.group(1));
            LocalDate sameDay = today.minusYears(FILE_TODAY.getYear() - day.getYear());
            date.appendReplacement(moved, "\"" + sameDay.plusDays(ChronoUnit.DAYS.between(FILE_TODAY.withYear(day.getYear()), day)) + "\"");
        }
        return date.appendTail(moved).toString();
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
