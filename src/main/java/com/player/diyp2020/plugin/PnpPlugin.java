/*
 * Binds a fixed set of background services to the player activity when this plugin is created for
 * it, and unbinds them when that same activity is destroyed. onCreate acts only for a
 * PlayerActivity: it calls super and then init, which calls initForceTV. initForceTV creates one
 * ServiceConnection, stores it in conn and binds eight service classes with it. onDestroy later
 * uses that stored connection to unbind. The connection callbacks are empty, so no binder is ever
 * used; each binding only creates its service and keeps it running while bound.
 */
package com.player.diyp2020.plugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.forcetech.service.P2PService;
import com.forcetech.service.P3PService;
import com.forcetech.service.P4PService;
import com.forcetech.service.P5PService;
import com.forcetech.service.P6PService;
import com.forcetech.service.P8PService;
import com.forcetech.service.P9PService;
import com.elrevik.android.andy.diy.plugin.internal.BaseActivityPlugin;
import com.player.activity.PlayerActivity;

public class PnpPlugin extends BaseActivityPlugin<PlayerActivity> {
    private ServiceConnection conn;

    @Override
    public String getPluginName() {
        return "Shw.Pnp";
    }

    @Override
    public void onCreate(Activity activity) {
        // Activities other than PlayerActivity are ignored, so neither super.onCreate nor init
        // runs for them.
        if (activity instanceof PlayerActivity) {
            super.onCreate(activity);
            init((PlayerActivity) activity);
        }
    }

    @Override
    public void init(PlayerActivity target) {
        super.init(target);
        initForceTV();
    }

    private void initForceTV() {
        try {
            PlayerActivity target = getTarget();
            conn = new ServiceConnection() {
                @Override
                public void onServiceDisconnected(ComponentName name) {
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                }
            };
            // BIND_AUTO_CREATE starts each service if it is not already running. Every binding
            // shares the same conn object.
            target.bindService(new Intent(target, P2p_AService.class), conn, Context.BIND_AUTO_CREATE);
            target.bindService(new Intent(target, P2PService.class), conn, Context.BIND_AUTO_CREATE);
            target.bindService(new Intent(target, P3PService.class), conn, Context.BIND_AUTO_CREATE);
            target.bindService(new Intent(target, P4PService.class), conn, Context.BIND_AUTO_CREATE);
            target.bindService(new Intent(target, P5PService.class), conn, Context.BIND_AUTO_CREATE);
            target.bindService(new Intent(target, P6PService.class), conn, Context.BIND_AUTO_CREATE);
            target.bindService(new Intent(target, P8PService.class), conn, Context.BIND_AUTO_CREATE);
            target.bindService(new Intent(target, P9PService.class), conn, Context.BIND_AUTO_CREATE);
        } catch (Throwable throwable) {
            // If any bind throws, the services listed after it are not bound; the error is only
            // printed.
            throwable.printStackTrace();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        PlayerActivity target = getTarget();
        // onDestroy is called for any activity, so this check limits unbinding to the plugin's
        // target.
        if (activity == target) {
            try {
                // If unbinding throws, for example because conn was never bound, the error is
                // printed so that super.onDestroy still runs.
                activity.unbindService(conn);
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onDestroy(activity);
        }
    }
}
