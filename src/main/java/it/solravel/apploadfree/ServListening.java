/*
 * Background service that owns the receiving thread: it starts a ThreadRx when created and closes
 * its socket when destroyed. Bound clients get the service instance through MyBinder, which gives
 * them access to count.
 */
package it.solravel.apploadfree;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;

// Servizio che riceve i file: un ThreadRx in ascolto sulla PORTA
public class ServListening extends Service {

    public static final int PORTA = 50505;

    // file ricevuti
    public int count = 0;

    private final IBinder binder = new MyBinder();
    private ThreadRx threadRx;

    public class MyBinder extends Binder {
        public ServListening getServerInstance() {
            return ServListening.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            threadRx = new ThreadRx(this);
            threadRx.start();
        } catch (IOException e) {
            if (Funzioni.DEBUGGING) {
                System.out.println("PORTA " + PORTA + ": " + e);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (threadRx != null) {
            threadRx.onMyClose();
        }
        super.onDestroy();
    }
}
