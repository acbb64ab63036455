/*
 * Maps this module's data-bound layouts to their binding classes. Only the application_info layout
 * is known, whether by layout id or by its root view tag. Any other id gets null, and any other
 * tag gets 0.
 */
package com.bridabex.goops;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bridabex.goops.databinding.ApplicationInfoBinding;

/**
 * The app module's data binding mapper (androidx.databinding.DataBinderMapperImpl loads it by
 * name): it hands each data-bound layout of the module to its binding class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    public DataBinderMapperImpl() {
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.application_info) {
            return ApplicationInfoBinding.bind(view, component);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Only a layout with exactly one root view is handled, by binding that view; a null array
        // or several roots give null.
        return views == null || views.length != 1 ? null : getDataBinder(component, views[0], layoutId);
    }

    @Override
    public int getLayoutId(String tag) {
        // Only the generated tag of application_info maps to its layout id; any other tag gives 0.
        return "layout/application_info_0".equals(tag) ? R.layout.application_info : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // No binding ids are named; every id gives null.
        return null;
    }
}
