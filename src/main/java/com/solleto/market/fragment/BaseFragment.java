/*
 * A template for content fragments. onCreateView calls its four steps in a fixed order: inflate,
 * find views, set listeners, load data. inflateContent must assign contentView, because the next
 * step receives that field and it is also the returned view. If it is left null, findViews gets
 * null.
 */
package com.solleto.market.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    protected View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflateContent(inflater);
        findViews(contentView);
        setListeners();
        loadData();
        return contentView;
    }
    
    protected abstract void inflateContent(LayoutInflater inflater);

    protected abstract void findViews(View view);
    
    protected abstract void setListeners();
    
    protected abstract void loadData();
}
