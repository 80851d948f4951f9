package com.draroria.devocionmatutina.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.draroria.devocionmatutina.R;
import com.draroria.devocionmatutina.model.DailyVerse;

/**
 * Binding of item_verse, written by hand in the form the data-binding compiler gives: the verse
 * variable fills lbl_verse_text with its text and lbl_verse_reference with its reference.
 */
public class ItemVerseBinding extends ViewDataBinding {

    @NonNull
    public final TextView lblVerseText;
    @NonNull
    public final TextView lblVerseReference;

    @Nullable
    private DailyVerse mVerse;
    private boolean mDirty;

    public ItemVerseBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        lblVerseText = root.findViewById(R.id.lbl_verse_text);
        lblVerseReference = root.findViewById(R.id.lbl_verse_reference);
        // Lets the runtime find this binding from the root when it is attached again.
        setRootTag(root);
        invalidateAll();
    }

    /** Inflates item_verse without a parent. */
    @NonNull
    public static ItemVerseBinding inflate(@NonNull LayoutInflater inflater) {
        return new ItemVerseBinding(DataBindingUtil.getDefaultComponent(),
                inflater.inflate(R.layout.item_verse, null, false));
    }

    public void setVerse(@Nullable DailyVerse verse) {
        mVerse = verse;
        synchronized (this) {
            mDirty = true;
        }
        requestRebind();
    }

    @Nullable
    public DailyVerse getVerse() {
        return mVerse;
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
        DailyVerse verse;
        synchronized (this) {
            mDirty = false;
            verse = mVerse;
        }
        lblVerseText.setText(verse != null ? verse.getText() : null);
        lblVerseReference.setText(verse != null ? verse.getReference() : null);
    }
}
