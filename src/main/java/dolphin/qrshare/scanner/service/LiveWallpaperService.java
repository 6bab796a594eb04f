/*
 * A service that cannot be bound: onBind logs the call and returns null.
 */
package dolphin.qrshare.scanner.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class LiveWallpaperService extends Service{

    private static final String TAG = "WallpaperService";

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        return null;
    }
}
