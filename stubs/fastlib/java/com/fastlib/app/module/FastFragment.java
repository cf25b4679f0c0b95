// Stand-in for the fastlib Android framework (com.fastlib), written from this app's calls only.
package com.fastlib.app.module;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fastlib.annotation.ContentView;
import com.fastlib.app.EventObserver;

/** Inflates @ContentView, binds @Bind, registers @Event methods, then calls alreadyPrepared(). */
public abstract class FastFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ContentView layout = getClass().getAnnotation(ContentView.class);
        return layout == null ? null : inflater.inflate(layout.value(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Injector.bind(this, view);
        EventObserver.getInstance().register(getContext(), this);
        alreadyPrepared();
    }

    public abstract void alreadyPrepared();

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(getContext(), cls));
    }

    public void loading() {
        if (getActivity() instanceof FastActivity) ((FastActivity) getActivity()).loading();
    }

    public void dismissLoading() {
        if (getActivity() instanceof FastActivity) ((FastActivity) getActivity()).dismissLoading();
    }

    @Override
    public void onDestroyView() {
        if (getContext() != null) EventObserver.getInstance().unregister(getContext(), this);
        super.onDestroyView();
    }
}
