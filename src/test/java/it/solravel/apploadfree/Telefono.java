/*
 * Base for all app tests: it supplies the phone-side setup the tests need and offers helpers to
 * launch ManageActivity, find and press dialogs by message, and select tabs. The usual order is
 * creaServizio, which avvia alone does not do, then avvia; avviaEAccetta does both and accepts the
 * licence. Every launched controller and the service are torn down in chiudi after each test.
 */
package it.solravel.apploadfree;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v4.app.Fragment;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

// La parte del telefono, che Robolectric non fa: la firma dell'app, ServListening creato col suo
// binder registrato, ManageActivity avviata dal launcher
@RunWith(RobolectricTestRunner.class)
public abstract class Telefono {

    protected Application app = RuntimeEnvironment.getApplication();
    protected ServiceController<ServListening> servizio;

    protected SharedPreferences pref() {
        return app.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    protected void creaServizio() {
        // Gives the installed package a fixed signature, so code reading the app's own signature
        // finds one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
        // The service is created but not started; registering its binder makes bindService for
        // ServListening return it.
        servizio = Robolectric.buildService(ServListening.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ServListening.class), servizio.get().onBind(null));
    }

    /**
     * Every launched controller is recorded here so chiudi can close it.
     */
    private List<ActivityController<ManageActivity>> avviate = new ArrayList<ActivityController<ManageActivity>>();

    // le attività rimaste aperte si chiudono, perché i loro ricevitori non restino nel
    // LocalBroadcastManager del test seguente; il servizio chiude il suo socket
    @After
    public void chiudi() {
        for (ActivityController<ManageActivity> controller : avviate) {
            // Activities a test has already destroyed, as chiusura does, are skipped so their
            // lifecycle is not driven twice.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // Null when a test never created the service, or cleared it after closing it itself, as
        // rifiuti does.
        if (servizio != null) {
            servizio.destroy();
        }
    }

    protected ActivityController<ManageActivity> avvia() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<ManageActivity> controller = Robolectric.buildActivity(ManageActivity.class, intent).setup();
        avviate.add(controller);
        // setup brings the activity to resumed; idling then runs what it posted, such as its
        // dialogs.
        idle();
        return controller;
    }

    // primo avvio con il contratto accettato dal suo dialogo
    protected ActivityController<ManageActivity> avviaEAccetta() {
        creaServizio();
        ActivityController<ManageActivity> controller = avvia();
        // premi asserts that the licence dialog is open, so this works only on a launch where the
        // licence is still unaccepted.
        premi(dialogo(R.string.eula4free), AlertDialog.BUTTON_POSITIVE);
        return controller;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // i dialoghi aperti, il più recente prima
    protected static List<AlertDialog> aperti() {
        List<AlertDialog> aperti = new ArrayList<AlertDialog>();
        for (Dialog dialogo : ShadowDialog.getShownDialogs()) {
            if (dialogo instanceof AlertDialog && dialogo.isShowing()) {
                // Inserting at the front reverses the shown order; dialogs no longer showing are
                // skipped.
                aperti.add(0, (AlertDialog) dialogo);
            }
        }
        return aperti;
    }

    protected AlertDialog dialogo(int messaggio) {
        return dialogo(app.getString(messaggio));
    }

    protected static AlertDialog dialogo(String messaggio) {
        for (AlertDialog dialogo : aperti()) {
            ShadowAlertDialog ombra = Shadow.extract(dialogo);
            // String.valueOf turns a missing message into "null"; the newest matching dialog wins,
            // and no match gives null.
            if (messaggio.equals(String.valueOf(ombra.getMessage()))) {
                return dialogo;
            }
        }
        return null;
    }

    protected static void premi(AlertDialog dialogo, int bottone) {
        assertNotNull(dialogo);
        dialogo.getButton(bottone).performClick();
        idle();
    }

    // seleziona la scheda e ne restituisce il fragment
    protected static <T extends Fragment> T scheda(ManageActivity attivita, int posizione, Class<T> classe) {
        // The tab's fragment is created once the looper idles; in these tests positions 0, 1 and 2
        // are the settings, net and status tabs. Returns the first fragment of the class, or null.
        attivita.getSupportActionBar().setSelectedNavigationItem(posizione);
        idle();
        for (Fragment fragment : attivita.getSupportFragmentManager().getFragments()) {
            if (classe.isInstance(fragment)) {
                return classe.cast(fragment);
            }
        }
        return null;
    }
}
