/*
 * Fragment base that inflates its view through the subclass binding and calls loadData on the
 * first resume. The isLoaded flag stops later resumes from loading again until onDestroy clears
 * it, so recreating only the view does not reload.
 */
package com.talvalia.android.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

public abstract class BaseFragment<T extends ViewBinding> extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateBinding(inflater, container, savedInstanceState).getRoot();
    }

    @Override
    public void onDestroy() {
        isLoaded = false;
        super.onDestroy();
    }

    public boolean isLoaded;

    @Override
    public void onResume() {
        super.onResume();
        if (!isLoaded){
            // The flag is set after loadData returns, so if loadData throws, the next resume tries
            // again.
            loadData();
            isLoaded = true;
        }
    }

    public abstract T inflateBinding(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void loadData();


}
