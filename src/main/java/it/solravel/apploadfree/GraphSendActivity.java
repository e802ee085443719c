/*
 * Runs one outgoing transfer. It reads the destination saved by NetFragment and builds a ThreadTx
 * from the four parallel arrays that ManageActivity put in the intent. It shows a TelaDisegno that
 * draws that thread's progress. The thread reports the outcome through fine, which shows a toast
 * and closes the activity; leaving early closes the socket through onDestroy.
 */
package it.solravel.apploadfree;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

// Invia i file ricevuti da ManageActivity a "ipDest" e ne disegna l'avanzamento
public class GraphSendActivity extends ActionBarActivity {

    private ThreadTx threadTx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String ipDest = getSharedPreferences("settings", Context.MODE_PRIVATE).getString("ipDest", "");
        // With no destination saved, nothing is sent and threadTx stays null, which is why
        // onDestroy checks it.
        if (ipDest.equals("")) {
            Toast.makeText(this, R.string.msgNoDest, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        Intent intent = getIntent();
        threadTx = new ThreadTx(this, ipDest,
                intent.getStringArrayExtra(ManageActivity.EXTRA_MESSAGE),
                intent.getStringArrayExtra(ManageActivity.EXTRA_MESSAGE2),
                intent.getLongArrayExtra(ManageActivity.EXTRA_MESSAGE3),
                intent.getStringArrayExtra(ManageActivity.EXTRA_MESSAGE4));
        // The view is built before start and reads its file list from the same thread it will
        // track.
        setContentView(new TelaDisegno(this, threadTx));
        threadTx.start();
    }

    // chiamato dal ThreadTx alla fine: errore è null se l'invio è riuscito
    public void fine(final String errore) {
        // fine is called on the transfer thread, so the toast and finish are posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            public void run() {
                String esito = (errore == null) ? getString(R.string.msgSent) : getString(R.string.msgSendError, errore);
                Toast.makeText(GraphSendActivity.this, esito, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (threadTx != null) {
            threadTx.onMyClose();
        }
        super.onDestroy();
    }
}
