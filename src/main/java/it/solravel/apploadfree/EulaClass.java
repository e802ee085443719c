/*
 * Shows the licence dialog until it is accepted, and records the acceptance in the default shared
 * preferences so later calls return false without showing anything. The caller passes the text and
 * uses the return value to know whether a dialog is on screen. Refusing finishes the activity that
 * owns the dialog.
 */
package it.solravel.apploadfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

// Contratto di licenza da accettare al primo avvio
public class EulaClass {

    // chiave delle preferenze predefinite: contratto accettato
    public static final String EULAACCETTATA = "eulaAccettata";

    private Activity attivita;

    public EulaClass(Activity attivita) {
        this.attivita = attivita;
    }

    // se il contratto non è ancora accettato mostra il dialogo e restituisce true
    public boolean show(String testo) {
        // Declared final so the accept listener can still write to it after show has returned.
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(attivita);
        if (pref.getBoolean(EULAACCETTATA, false)) {
            return false;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(attivita);
        builder.setTitle(R.string.title_activity_eula);
        builder.setMessage(testo);
        // Back and touches outside can't dismiss it, so accepting or refusing are the only ways
        // out.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.btnAccept, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // commit writes at once, so the flag is stored before the next start reads it.
                pref.edit().putBoolean(EULAACCETTATA, true).commit();
            }
        });
        builder.setNegativeButton(R.string.btnRefuse, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                attivita.finish();
            }
        });
        builder.show();
        return true;
    }
}
