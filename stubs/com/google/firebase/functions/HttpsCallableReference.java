// Stand-in for Firebase Cloud Functions' HttpsCallableReference, with the backend's callable "updateThumb"
// {idChapter, idComment, count}: count +1 adds one to up_votes, -1 adds one to down_votes of
// chapter_comments/{idChapter}/{idComment}; it answers a String. Any other name fails with NOT_FOUND.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

public class HttpsCallableReference {
    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        if (!"updateThumb".equals(name)) return Tasks.forException(new FirebaseFunctionsException("NOT_FOUND"));
        // Data that is not a Map throws a ClassCastException from call() itself, and a missing
        // count throws a NullPointerException; the real client sends any JSON-encodable value.
        Map<?, ?> args = (Map<?, ?>) data;
        String field = ((Number) args.get("count")).intValue() > 0 ? "up_votes" : "down_votes";
        DatabaseReference comment = FirebaseDatabase.getInstance().getReference().child("chapter_comments")
                .child(String.valueOf(args.get("idChapter"))).child(String.valueOf(args.get("idComment")));
        TaskCompletionSource<HttpsCallableResult> done = new TaskCompletionSource<>();
        comment.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (!snapshot.exists()) {
                    done.setException(new FirebaseFunctionsException("NOT_FOUND: no such comment"));
                    return;
                }
                Object votes = ((Map<?, ?>) snapshot.getValue()).get(field);
                long count = (votes instanceof Number ? ((Number) votes).longValue() : 0) + 1;
                comment.child(field).setValue(count);
                done.setResult(new HttpsCallableResult(field + ": " + count));
            }

            @Override
            public void onCancelled(DatabaseError error) {
                done.setException(new FirebaseFunctionsException(error.getMessage()));
            }
        });
        return done.getTask();
    }
}
