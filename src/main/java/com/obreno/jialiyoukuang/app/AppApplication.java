/*
 * Sets up the app process. It gives the application context to ContextHolder, points the network
 * layer at the api_root string resource, and tracks every created activity until that activity is
 * destroyed. cleanActivityStack uses this list to finish all live activities at once.
 */
package com.obreno.jialiyoukuang.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fastlib.net.NetManager;
import com.fastlib.utils.ContextHolder;
import com.obreno.jialiyoukuang.R;

import java.util.ArrayList;
import java.util.List;

public class AppApplication extends Application{
    /**
     * Holds activities in creation order. Entries are added in onActivityCreated and removed in
     * onActivityDestroyed.
     */
    private List<Activity> mActivities=new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        ContextHolder.init(this);
        NetManager.getInstance().setRootAddress(getString(R.string.api_root));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityResumed(Activity activity) {}

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivityStopped(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity);
            }
        });
    }

    /**
     * 关闭所有运行中的activity
     */
    public void cleanActivityStack(){
        // A copy is iterated so that removals made in onActivityDestroyed cannot change the list
        // mid-loop.
        for(Activity activity:new ArrayList<>(mActivities))
            activity.finish();
    }
}
