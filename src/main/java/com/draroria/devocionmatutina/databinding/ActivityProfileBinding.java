/*
 * Shows the signed-in user's name, e-mail and photo in the profile layout and switches between the
 * user panel and the sign-in button. Each setter stores its value and calls invalidateAll, which
 * marks the binding dirty and asks the runtime for a rebind. executeBindings then copies both
 * values under the lock, clears the flag and writes every view in one pass. Each view is looked up
 * once in the constructor, so the layout has to contain all five ids.
 */
package com.draroria.devocionmatutina.databinding;

import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.draroria.devocionmatutina.R;
import com.draroria.devocionmatutina.util.BindingAdaptersKt;
import com.google.firebase.auth.FirebaseUser;

/**
 * Binding of activity_profile, written by hand in the form the data-binding compiler gives:
 * userData fills lbl_name, lbl_email and img_avatar (through setImageUrl), and isAuthenticated
 * shows ln_user and hides btn_login, or the reverse.
 */
public class ActivityProfileBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout lnUser;
    @NonNull
    public final ImageView imgAvatar;
    @NonNull
    public final TextView lblName;
    @NonNull
    public final TextView lblEmail;
    @NonNull
    public final Button btnLogin;

    /**
     * Null means no user: executeBindings then sets both labels to null and passes a null URL to
     * the image adapter.
     */
    @Nullable
    private FirebaseUser mUserData;
    private boolean mIsAuthenticated;
    /**
     * Set by the constructor and by every setter, and cleared only in executeBindings;
     * hasPendingBindings reports it.
     */
    private boolean mDirty;

    public ActivityProfileBinding(@Nullable Object bindingComponent, @NonNull View root) {
        // No observable fields are registered, which is why onFieldChange below always returns
        // false.
        super(bindingComponent, root, 0);
        lnUser = root.findViewById(R.id.ln_user);
        imgAvatar = root.findViewById(R.id.img_avatar);
        lblName = root.findViewById(R.id.lbl_name);
        lblEmail = root.findViewById(R.id.lbl_email);
        btnLogin = root.findViewById(R.id.btn_login);
        // Lets the runtime find this binding from the root when it is attached again.
        setRootTag(root);
        // Makes the first frame bind even if no setter is called: both labels are empty, ln_user
        // is hidden and btn_login is shown, since mIsAuthenticated starts false.
        invalidateAll();
    }

    public void setUserData(@Nullable FirebaseUser userData) {
        mUserData = userData;
        // One flag covers both variables, so changing either one rewrites all five views.
        invalidateAll();
    }

    @Nullable
    public FirebaseUser getUserData() {
        return mUserData;
    }

    public void setIsAuthenticated(boolean isAuthenticated) {
        mIsAuthenticated = isAuthenticated;
        invalidateAll();
    }

    public boolean getIsAuthenticated() {
        return mIsAuthenticated;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirty;
        }
    }

    /** No BR ids are generated, so no variable is set by id. */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        FirebaseUser userData;
        boolean isAuthenticated;
        // The flag is cleared before the values are copied. A setter that runs after this snapshot
        // sets the flag again and asks for another rebind, so its change is not lost.
        synchronized (this) {
            mDirty = false;
            userData = mUserData;
            isAuthenticated = mIsAuthenticated;
        }
        // The photo is read once, and the adapter gets its string form or null; a user without a
        // photo gives null.
        Uri photoUrl = userData != null ? userData.getPhotoUrl() : null;
        lblName.setText(userData != null ? userData.getDisplayName() : null);
        lblEmail.setText(userData != null ? userData.getEmail() : null);
        BindingAdaptersKt.bindImageUrl(imgAvatar, photoUrl != null ? photoUrl.toString() : null);
        // Exactly one of the two is visible: true shows ln_user and hides btn_login, false does
        // the reverse.
        lnUser.setVisibility(isAuthenticated ? View.VISIBLE : View.GONE);
        btnLogin.setVisibility(isAuthenticated ? View.GONE : View.VISIBLE);
    }
}
