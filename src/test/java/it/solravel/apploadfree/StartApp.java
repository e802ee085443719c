/*
 * Launches ManageActivity with ServListening created but the licence not accepted. It then prints
 * the open dialogs newest first, the action bar tabs and the listening port, and whether
 * ManageActivity.mService is the exact service instance created here.
 */
package it.solravel.apploadfree;

import android.app.AlertDialog;
import android.support.v7.app.ActionBar;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

// Avvia l'app nel telefono Robolectric e stampa ciò che mostra: mvn test -Dtest=StartApp
public class StartApp extends Telefono {

    @Test
    public void avviaEStampa() {
        creaServizio();
        ManageActivity attivita = avvia().get();
        // The licence dialog is left unanswered, so it is among those printed.
        for (AlertDialog dialogo : aperti()) {
            ShadowAlertDialog ombra = Shadow.extract(dialogo);
            System.out.println("Dialog: " + ombra.getTitle() + "\n  " + ombra.getMessage());
        }
        ActionBar barra = attivita.getSupportActionBar();
        for (int kkk = 0; kkk < barra.getTabCount(); kkk++) {
            System.out.println("Tab " + kkk + ": " + barra.getTabAt(kkk).getText());
        }
        System.out.println("ServListening listening on port " + ServListening.PORTA
                + (ManageActivity.mService == servizio.get() ? ", bound" : ", not bound"));
    }
}
