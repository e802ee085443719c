/*
 * Robolectric tests of the Send tab and the menu. schedaInvio creates two files and a folder in
 * external storage and browses into the folder and back. It then taps a file and follows the share
 * intent through a new ManageActivity to the GraphSendActivity intent, checking the path it
 * carries. pagineMenu checks the what's-new dialog's positive button, then that each help entry
 * opens its page with the expected text, and that the close entry finishes the activity.
 */
package it.solravel.apploadfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// Scheda Send e pagine del menu
public class FilemanTest extends Telefono {

    /**
     * Reads the list's entries from its adapter, in display order.
     */
    private static List<String> voci(ListView lista) {
        List<String> voci = new ArrayList<String>();
        for (int kkk = 0; kkk < lista.getAdapter().getCount(); kkk++) {
            voci.add((String) lista.getAdapter().getItem(kkk));
        }
        return voci;
    }

    private static void tocca(ListView lista, String voce) {
        // Clicks an entry by the position of its text; indexOf gives -1 for an entry that is not
        // listed.
        lista.performItemClick(null, voci(lista).indexOf(voce), 0);
    }

    @Test
    public void schedaInvio() throws Exception {
        File radice = Environment.getExternalStorageDirectory();
        File file = new File(radice, "a.txt");
        // mkdirs and createNewFile return false when the entry already exists, so the test needs a
        // fresh storage folder.
        assertTrue(new File(radice, "sotto").mkdirs() && file.createNewFile() && new File(radice, "b.txt").createNewFile());
        ListView lista = (ListView) scheda(avviaEAccetta().get(), 3, FilemanFragment.class).getView();
        // Uses containsAll rather than equals, since the storage root may hold other entries.
        assertTrue(voci(lista).containsAll(List.of("..", "a.txt", "b.txt", "sotto/")));
        tocca(lista, "sotto/");
        // The new folder is empty, so only ".." is listed.
        assertEquals(List.of(".."), voci(lista));
        tocca(lista, "..");
        assertTrue(voci(lista).contains("sotto/"));

        tocca(lista, "a.txt");
        Intent condividi = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, condividi.getAction());
        // The share intent is fed to a fresh ManageActivity, which starts GraphSendActivity with
        // the chosen path.
        Robolectric.buildActivity(ManageActivity.class, condividi).create();
        Intent invia = shadowOf(app).getNextStartedActivity();
        assertEquals(GraphSendActivity.class.getName(), invia.getComponent().getClassName());
        assertArrayEquals(new String[]{file.getPath()}, invia.getStringArrayExtra(ManageActivity.EXTRA_MESSAGE));
    }

    @Test
    public void pagineMenu() {
        ManageActivity attivita = avviaEAccetta().get();
        premi(dialogo(R.string.whatsnew), AlertDialog.BUTTON_POSITIVE);
        // The what's-new dialog's positive button opens a store page.
        assertEquals("market://details?id=it.solravel.appload", shadowOf(app).getNextStartedActivity().getDataString());

        int[] voci = {R.id.action_help1, R.id.action_help1b, R.id.action_help1c};
        int[] testi = {R.string.help, R.string.eula4free, R.string.whatsnew};
        List<Class<? extends HelpActivity>> pagine = List.of(HelpActivity.class, EulaActivity.class, WhatsNewActivity.class);
        for (int kkk = 0; kkk < voci.length; kkk++) {
            shadowOf(attivita).clickMenuItem(voci[kkk]);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(pagine.get(kkk).getName(), intent.getComponent().getClassName());
            HelpActivity pagina = Robolectric.buildActivity(pagine.get(kkk), intent).setup().get();
            // The page's view is the first child of the content frame: a ScrollView whose first
            // child is the TextView that HelpActivity builds.
            ViewGroup scorri = (ViewGroup) ((ViewGroup) pagina.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(app.getString(testi[kkk]), ((TextView) scorri.getChildAt(0)).getText().toString());
        }
        // The close entry finishes the activity.
        shadowOf(attivita).clickMenuItem(R.id.action_close);
        assertTrue(attivita.isFinishing());
    }
}
