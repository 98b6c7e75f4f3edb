/*
 * Starts one SilentUpdateThread when the service is created, but only if external storage is
 * mounted, because the thread writes under the sdcard folder. Destroying the service interrupts
 * the thread if it is still running. Binding returns a LocalBinder whose getService hands this
 * service instance to clients in the same process.
 */
package com.nornevex.utalk.update;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.nornevex.utalk.services.PreferencesService;

public class UpdateService extends Service {

	private final IBinder mBinder = new LocalBinder();
    private SilentUpdateThread threadUpdate;
    
    @Override
    public void onCreate() {
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			SharedPreferences settings = getSharedPreferences(PreferencesService.PREFERENCES_NAME, MODE_PRIVATE);
			threadUpdate = new SilentUpdateThread(settings);
			threadUpdate.start();		
		} else {
			Log.d("uTalk.UpdateService", "Media not mounted");
		}
		
    }

    @Override
    public void onDestroy(){
    	if (threadUpdate != null && threadUpdate.isAlive()) {
			threadUpdate.interrupt();
		}    	
    }
    
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public class LocalBinder extends Binder {
		UpdateService getService() {
            return UpdateService.this;
        }		
	}
	
}
