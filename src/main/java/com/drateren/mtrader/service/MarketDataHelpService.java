/*
 * A bound service whose binder's getService returns this very instance, so a client in the same
 * process can call it directly; it has no behaviour of its own beyond binding.
 */
package com.drateren.mtrader.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 辅助服务：MarketDataService绑定它，借它把自己提升为前台服务
 */
public class MarketDataHelpService extends Service {

    private final IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public MarketDataHelpService getService() {
            return MarketDataHelpService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
