/*
 * Replaces a TextView's text-selection action bar with the app's own menu. The system select-all,
 * cut and copy entries are removed, and a highlight or unhighlight choice is passed, with the
 * current selection bounds, to a listener. The TextView and the listener are given at construction
 * and read on each click.
 */
package com.draroria.devocionmatutina.util;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.draroria.devocionmatutina.R;

public class CustomTextMenu implements ActionMode.Callback {
    private static final String TAG = "CustomTextMenu";

    private TextView textView;
    private CustomTextMenuListener listener;

    public CustomTextMenu(TextView textView, CustomTextMenuListener listener) {
        this.textView = textView;
        this.listener = listener;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.setTitle("Select an option");
        MenuInflater menuInflater = actionMode.getMenuInflater();
        // The app's menu items are added to the menu the system builds, and returning true lets
        // the action mode start.
        menuInflater.inflate(R.menu.menu_text, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Remove the select all, cut and copy items from the menu
        menu.removeItem(android.R.id.selectAll);
        menu.removeItem(android.R.id.cut);
        menu.removeItem(android.R.id.copy);

        // Returning true tells the framework the menu was changed and must be redrawn.
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
       // The bounds are read when the item is clicked, and are passed on unsorted.
       int start = textView.getSelectionStart();
       int end = textView.getSelectionEnd();
        int itemId = menuItem.getItemId();
        if (itemId == R.id.menu_highlight) {
            listener.onTextHighlight(start,end);
            return true;
        } else if (itemId == R.id.menu_unhighlight) {
            listener.onTextUnHighlight(start,end);
            return true;
        }
        // Returning false leaves any remaining system items, such as paste, to default handling.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Do nothing
    }



    public interface CustomTextMenuListener {
        void onTextHighlight(Integer start, Integer end);
        void onTextUnHighlight(Integer start, Integer end);
    }
}
