/*
 * Drives the settings tab of ManageActivity through the helpers inherited from Telefono. It checks
 * the tutorial dialog chain and where its flag is kept, and that the stay-alive checkbox is saved
 * into both the "settings" preferences and the settings file. It also checks how closing the
 * activity affects ServListening. Each test begins with avviaEAccetta, so the service exists and
 * the licence is accepted; later launches in a test reuse the stored preferences, so step order
 * matters.
 */
package it.solravel.apploadfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

// Tutorial, salvataggio delle impostazioni e chiusura
public class ImpostazioniTest extends Telefono {

    /**
     * Reads the whole settings file as text; Files.readAllBytes throws if the app has not written
     * it yet, so this is only called after a step that saves.
     */
    private String fileImpostazioni() throws IOException {
        return new String(Files.readAllBytes(new File(app.getFilesDir(), SettingsFragment.FILESETTINGS).toPath()));
    }

    // bottone della scheda Settings: 1 Restart tutorial, 2 Close
    private void bottone(ManageActivity attivita, int indice) {
        ((ViewGroup) scheda(attivita, 0, SettingsFragment.class).getView()).getChildAt(indice).performClick();
        // The click's effects go through the main looper, so idling lets the resulting dialogs,
        // preference writes and toasts happen before the caller asserts.
        idle();
    }

    private CheckBox casella(ManageActivity attivita) {
        return (CheckBox) scheda(attivita, 0, SettingsFragment.class).getView().findViewById(R.id.checkStayAlive);
    }

    @Test
    public void tutorial() throws IOException {
        avviaEAccetta();
        // On the launch where the licence is accepted, the tutorial question is not shown; it
        // appears only on the next launch.
        assertNull(dialogo(R.string.tutorialQuestion));
        avvia();
        premi(dialogo(R.string.tutorialQuestion), AlertDialog.BUTTON_POSITIVE);
        // Each step must be the open dialog with that text, or dialogo returns null and premi
        // fails, so this also checks that the steps come in array order.
        for (String passo : app.getResources().getStringArray(R.array.tutorialSteps)) {
            premi(dialogo(passo), AlertDialog.BUTTON_POSITIVE);
        }
        assertFalse(pref().getBoolean("tutorial", true));
        assertTrue(fileImpostazioni().contains("tutorial=false"));

        ManageActivity attivita = avvia().get();
        assertNull(dialogo(R.string.tutorialQuestion));
        // Restart tutorial sets the flag back to true at once and opens the first step; a negative
        // answer there ends the tutorial and stores false again.
        bottone(attivita, 1);
        assertTrue(pref().getBoolean("tutorial", false));
        premi(dialogo(app.getResources().getStringArray(R.array.tutorialSteps)[0]), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(pref().getBoolean("tutorial", true));

        // Restarting without answering leaves the question for the next launch, where a negative
        // answer keeps the flag false in both stores.
        bottone(attivita, 1);
        avvia();
        premi(dialogo(R.string.tutorialQuestion), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(pref().getBoolean("tutorial", true));
        assertTrue(fileImpostazioni().contains("tutorial=false"));
    }

    @Test
    public void salvaImpostazioni() throws IOException {
        ManageActivity attivita = avviaEAccetta().get();
        CheckBox casella = casella(attivita);
        assertTrue(casella.isChecked());
        casella.performClick();
        shadowOf(attivita).clickMenuItem(R.id.action_save);
        assertFalse(pref().getBoolean("stayAlive", true));
        assertTrue(fileImpostazioni().contains("stayAlive=false"));
        assertEquals(app.getString(R.string.msgSaved), ShadowToast.getTextOfLatestToast());
        // il tutorial riletto dal file tiene stayAlive
        bottone(attivita, 1);
        assertFalse(pref().getBoolean("stayAlive", true));
        assertTrue(fileImpostazioni().contains("stayAlive=false"));

        casella.performClick();
        shadowOf(attivita).clickMenuItem(R.id.action_save);
        assertTrue(pref().getBoolean("stayAlive", false));
        assertTrue(fileImpostazioni().contains("stayAlive=true"));

        // file vuoto (letti -1) o assente (0): valori predefiniti
        for (int letti = -1; letti <= 0; letti++) {
            Settings settings = new Settings();
            settings.leggi("tutorial=false\n".getBytes(), letti);
            assertEquals("tutorial=true\nstayAlive=true\n", new String(settings.scrivi(app.getSharedPreferences("prova", 0))));
        }
    }

    @Test
    public void chiusura() {
        ActivityController<ManageActivity> controller = avviaEAccetta();
        controller.get().finish();
        controller.pause().stop().destroy();
        // With stayAlive left checked, closing the activity stops no service; after unchecking and
        // saving, closing stops ServListening.
        assertNull(shadowOf(app).getNextStoppedService());

        controller = avvia();
        casella(controller.get()).performClick();
        shadowOf(controller.get()).clickMenuItem(R.id.action_save);
        controller.get().finish();
        controller.pause().stop().destroy();
        assertEquals(ServListening.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        ManageActivity attivita = avvia().get();
        bottone(attivita, 2);
        assertEquals(R.id.custom_toast_layout_id, ShadowToast.getLatestToast().getView().getId());
        assertTrue(shadowOf(servizio.get()).isStoppedBySelf());
        assertTrue(attivita.isFinishing());
    }
}
