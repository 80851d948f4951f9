// Stand-in for Firebase Realtime Database: a small in-process replacement of the database server. The tree is kept in
// memory, seeded from SampleData "database"; queries are computed from it, listeners are called on the main thread
// and told of later writes. It also does the backend's own work on comments: a comment written, edited or removed
// under user_chapter_comments/{uid}/{key} is mirrored to chapter_comments/{chapter_id}/{key} and new_comments/{key},
// and chapters/{chapter_id}/comments_count is kept equal to the chapter's comment count.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import localbackend.Beans;
import localbackend.SampleData;

public class FirebaseDatabase {
    private static volatile FirebaseDatabase instance;

    static {
        SampleData.onReset(() -> instance = null);
    }

    /** The tree: sorted maps down to Long, Double, String and Boolean leaves; replaced, never changed, on a write. */
    private Object root;
    final List<Query.Registration> registrations = new ArrayList<>();
    final Handler main = new Handler(Looper.getMainLooper());

    private FirebaseDatabase(JSONObject data) {
        root = put(null, new String[0], 0, data == null ? null : Beans.fromJson(data, false));
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase(SampleData.root().optJSONObject("database"));
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    synchronized Object get(String... path) {
        Object node = root;
        for (String key : path) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return node;
    }

    /** Writes a plain value (null removes it), does the backend's work and tells the listeners. */
    synchronized void set(String[] path, Object value) {
        boolean comment = path.length >= 3 && path[0].equals("user_chapter_comments");
        Object before = comment ? get(path[0], path[1], path[2]) : null;
        root = put(root, path, 0, value);
        if (comment) mirrorComment(path[1], path[2], before);
        for (Query.Registration registration : registrations) main.post(registration);
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] path, int i, Object value) {
        if (i == path.length) return value instanceof Map && ((Map<?, ?>) value).isEmpty() ? null : value;
        Map<String, Object> map = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        Object child = put(map.get(path[i]), path, i + 1, value);
        if (child == null) map.remove(path[i]); else map.put(path[i], child);
        return map.isEmpty() ? null : map;
    }

    private void mirrorComment(String uid, String key, Object before) {
        Map<?, ?> comment = get("user_chapter_comments", uid, key) instanceof Map ? (Map<?, ?>) get("user_chapter_comments", uid, key) : null;
        Object oldChapter = before instanceof Map ? ((Map<?, ?>) before).get("chapter_id") : null;
        Object chapter = comment == null ? null : comment.get("chapter_id");
        if (oldChapter != null && !oldChapter.equals(chapter)) {
            root = put(root, new String[]{"chapter_comments", oldChapter.toString(), key}, 0, null);
            countComments(oldChapter.toString());
        }
        if (chapter == null) {
            root = put(root, new String[]{"new_comments", key}, 0, null);
            return;
        }
        Map<?, ?> old = get("chapter_comments", chapter.toString(), key) instanceof Map ? (Map<?, ?>) get("chapter_comments", chapter.toString(), key) : null;
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        boolean own = user != null && uid.equals(user.getUid());
        long time = comment.get("timestamp") instanceof Long ? (Long) comment.get("timestamp") : System.currentTimeMillis();
        Map<String, Object> shown = new TreeMap<>();
        shown.put("sender_id", uid);
        shown.put("sender_name", kept(old, "sender_name", own && user.getDisplayName() != null ? user.getDisplayName() : ""));
        shown.put("sender_avatar", kept(old, "sender_avatar", own && user.getPhotoUrl() != null ? user.getPhotoUrl().toString() : ""));
        shown.put("timestamp", time);
        shown.put("timestamp_inv", -time);
        shown.put("content", comment.get("content") == null ? "" : comment.get("content"));
        Map<String, Object> feed = new TreeMap<>(shown);
        feed.put("chapter_id", chapter);
        shown.put("up_votes", kept(old, "up_votes", 0L));
        shown.put("down_votes", kept(old, "down_votes", 0L));
        root = put(root, new String[]{"chapter_comments", chapter.toString(), key}, 0, shown);
        root = put(root, new String[]{"new_comments", key}, 0, feed);
        countComments(chapter.toString());
    }

    private static Object kept(Map<?, ?> old, String field, Object fresh) {
        return old != null && old.get(field) != null ? old.get(field) : fresh;
    }

    private void countComments(String chapter) {
        Object comments = get("chapter_comments", chapter);
        long count = comments instanceof Map ? ((Map<?, ?>) comments).size() : 0;
        root = put(root, new String[]{"chapters", chapter, "comments_count"}, 0, count);
    }
}
