/*
 * Declares an Android service whose onBind always throws UnsupportedOperationException, so no
 * client can bind to it.
 */
package com.velverel.easydata;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class onMesssageReceived extends Service {
    public onMesssageReceived() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
