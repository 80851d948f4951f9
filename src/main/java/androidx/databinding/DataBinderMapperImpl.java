package androidx.databinding;

import android.view.View;

import com.draroria.devocionmatutina.R;
import com.draroria.devocionmatutina.databinding.ActivityProfileBinding;
import com.draroria.devocionmatutina.databinding.ItemVerseBinding;

/**
 * The mapper DataBindingUtil loads by this name, written by hand for the app's two bound layouts
 * (no data-binding compiler runs): activity_profile and item_verse.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_profile) {
            return new ActivityProfileBinding(component, view);
        }
        if (layoutId == R.layout.item_verse) {
            return new ItemVerseBinding(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
