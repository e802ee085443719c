/*
 * Robolectric tests of the first start of ManageActivity, using the helpers inherited from
 * Telefono. The first test accepts the licence, restarts the activity and checks that the licence
 * is then skipped in favour of the tutorial question, that the four tabs are in order, and that
 * the activity holds the bound service.
 */
package it.solravel.apploadfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v7.app.ActionBar;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

// Avvio: contratto, poi domanda del tutorial, schede e servizio collegato
public class AvvioTest extends Telefono {

    @Test
    public void contrattoPoiTutorialSchedeEServizio() {
        creaServizio();
        ActivityController<ManageActivity> primo = avvia();
        assertNotNull(dialogo(R.string.whatsnew));
        // On the first start the licence dialog comes before the tutorial question, which is not
        // shown yet.
        assertNull(dialogo(R.string.tutorialQuestion));
        premi(dialogo(R.string.eula4free), AlertDialog.BUTTON_POSITIVE);
        // A full destroy and a fresh start check that the acceptance is read back from the
        // preferences.
        primo.pause().stop().destroy();

        ManageActivity attivita = avvia().get();
        assertNull(dialogo(R.string.eula4free));
        assertNotNull(dialogo(R.string.tutorialQuestion));
        ActionBar barra = attivita.getSupportActionBar();
        String[] titoli = {"Settings", "Wi-Fi", "Status", "Send"};
        assertEquals(titoli.length, barra.getTabCount());
        for (int kkk = 0; kkk < titoli.length; kkk++) {
            assertEquals(titoli[kkk], barra.getTabAt(kkk).getText());
        }
        assertSame(servizio.get(), ManageActivity.mService);
    }

    @Test
    public void contrattoRifiutatoChiude() {
        creaServizio();
        ManageActivity attivita = avvia().get();
        premi(dialogo(R.string.eula4free), AlertDialog.BUTTON_NEGATIVE);
        // Refusing the licence finishes the activity.
        assertTrue(attivita.isFinishing());
    }
}
