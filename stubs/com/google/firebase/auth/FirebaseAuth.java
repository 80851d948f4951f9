// Stand-in for Firebase Auth: a plain in-process sign-in service. Accounts are kept in memory, seeded from SampleData
// "auth.users" ({uid, email, password, displayName, photoUrl, emailVerified}); e-mail and password sign-up and
// sign-in, the signed-in user, sign-out. Results come as Tasks.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import localbackend.SampleData;

public class FirebaseAuth {
    private static volatile FirebaseAuth instance;

    static {
        // Each SampleData reset discards the instance, so the accounts and the signed-in user
        // start over; Firebase keeps one instance for the process.
        SampleData.onReset(() -> instance = null);
    }

    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth(JSONObject data) {
        JSONArray accounts = data == null ? null : data.optJSONArray("users");
        for (int i = 0; accounts != null && i < accounts.length(); i++) {
            JSONObject account = accounts.optJSONObject(i);
            FirebaseUser user = new FirebaseUser(account.optString("uid"), account.optString("email"));
            user.displayName = account.optString("displayName", null);
            user.photoUrl = account.optString("photoUrl", null);
            user.emailVerified = account.optBoolean("emailVerified");
            users.put(user.getEmail(), user);
            passwords.put(user.getEmail(), account.optString("password"));
        }
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth(SampleData.root().optJSONObject("auth"));
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** Refuses an e-mail already taken or a password under 6 characters; otherwise signs the new user in. */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // Errors here and in sign-in are plain FirebaseAuthException, where Firebase uses
        // subclasses such as FirebaseAuthUserCollisionException; a malformed e-mail also passes
        // here, though Firebase rejects it.
        if (users.containsKey(email)) {
            return Tasks.forException(new FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE",
                    "The email address is already in use by another account."));
        }
        if (password.length() < 6) {
            return Tasks.forException(new FirebaseAuthException("ERROR_WEAK_PASSWORD",
                    "The given password is invalid. [ Password should be at least 6 characters ]"));
        }
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", "").substring(0, 28), email);
        users.put(email, user);
        passwords.put(email, password);
        currentUser = user;
        // The Task is already complete on return, unlike Firebase's, which completes after the
        // server answers.
        return Tasks.forResult(new AuthResult(user));
    }

    /** Refuses an unknown e-mail or a wrong password. */
    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!users.containsKey(email)) {
            return Tasks.forException(new FirebaseAuthException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier. The user may have been deleted."));
        }
        if (!passwords.get(email).equals(password)) {
            return Tasks.forException(new FirebaseAuthException("ERROR_WRONG_PASSWORD",
                    "The password is invalid or the user does not have a password."));
        }
        currentUser = users.get(email);
        return Tasks.forResult(new AuthResult(currentUser));
    }
}
