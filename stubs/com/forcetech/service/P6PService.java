// Stand-in for the host app's P2P streaming service; the live-TV host can't be had.
package com.forcetech.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class P6PService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
