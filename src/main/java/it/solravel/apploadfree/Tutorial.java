/*
 * Builds the yes/no question that opens the tutorial, and leaves it to the caller to decide when
 * to show it. Yes hands over to tutorialStart; no turns the tutorial off through
 * tutorialSet(false).
 */
package it.solravel.apploadfree;

import android.app.AlertDialog;
import android.content.DialogInterface;

// Domanda iniziale del tutorial
public class Tutorial {

    // restituisce, senza mostrarlo, il dialogo che chiede se seguire il tutorial
    public static AlertDialog initial(final ManageActivity attivita) {
        // Unlike the step dialogs, this one stays cancelable, so back dismisses it without either
        // choice.
        AlertDialog.Builder builder = new AlertDialog.Builder(attivita);
        builder.setMessage(R.string.tutorialQuestion);
        builder.setPositiveButton(R.string.btnYes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                attivita.tutorialStart();
            }
        });
        builder.setNegativeButton(R.string.btnNo, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                attivita.tutorialSet(false);
            }
        });
        return builder.create();
    }
}
