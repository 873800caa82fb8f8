package com.allelor.wangpaijijia;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.allelor.wangpaijijia.meta.MainAdManager;
import com.allelor.wangpaijijia.meta.MetaManagerCallback;

/**
 * The start: shows ad_frame and hands this activity to MainAdManager, as a game does.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // registerCallback comes first: MainAdManager's forwarding callbacks use it unchecked.
        MainAdManager.getInstance().registerCallback(new MetaManagerCallback() {
            @Override
            public void onInitializationComplete() {
                Log.i("MainActivity", "onInitializationComplete");
            }
        });
        MainAdManager.getInstance().initialize(this);
    }
}
