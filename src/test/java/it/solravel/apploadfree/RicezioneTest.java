/*
 * Tests the receiving side by writing the app's network format straight to ServListening's port
 * over loopback. It then checks the files in Downloads, and what OperFragment, the third tab,
 * shows and keeps in its history file. It also sends FILEPROGRESS broadcasts to OperFragment
 * directly through LocalBroadcastManager, to test the clear menu item and that the tab keeps
 * receiving them after a rotation and after a return from the background.
 */
package it.solravel.apploadfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

// Ricezione dei file e scheda di stato con lo storico
public class RicezioneTest extends Telefono {

    /**
     * One line per transfer, from the history file kept by OperFragment.
     */
    private List<String> storia() throws IOException {
        return Files.readAllLines(new File(app.getFilesDir(), OperFragment.FILEHISTORY).toPath());
    }

    @Test
    public void ricezioneEStato() throws Exception {
        ManageActivity attivita = avviaEAccetta().get();
        OperFragment stato = scheda(attivita, 2, OperFragment.class);
        byte[] uno = new byte[100000];
        // The fixed seed makes the 100000 bytes the same on every run.
        new Random(1).nextBytes(uno);
        byte[] due = "secondo".getBytes();
        // formato di rete: numero di file, poi per file nome, cartella, md5, lunghezza e byte
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), ServListening.PORTA);
             DataOutputStream out = new DataOutputStream(socket.getOutputStream())) {
            out.writeInt(2);
            out.writeUTF("uno.bin");
            // An empty folder puts the file straight in Downloads, while "foto" below gives
            // Downloads/foto; the md5 field is left empty.
            out.writeUTF("");
            out.writeUTF("");
            out.writeLong(uno.length);
            out.write(uno);
            out.writeUTF("due.txt");
            out.writeUTF("foto");
            out.writeUTF("");
            out.writeLong(due.length);
            out.write(due);
        }
        // Waits up to about ten seconds for the service to count both files, then idles once so
        // the progress reaches the tab.
        for (int kkk = 0; kkk < 1000 && servizio.get().count < 2; kkk++) {
            Thread.sleep(10);
        }
        idle();
        File download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        assertArrayEquals(uno, Files.readAllBytes(new File(download, "uno.bin").toPath()));
        assertArrayEquals(due, Files.readAllBytes(new File(download, "foto/due.txt").toPath()));

        ListAdapter righe = ((ListView) stato.getView()).getAdapter();
        assertEquals(2, righe.getCount());
        // Newest first, each row is the name, a newline, then received/total bytes with the
        // percentage; 7 is the length of "secondo".
        assertEquals("due.txt\n7/7 bytes (100%)", righe.getItem(0).toString());
        assertEquals("uno.bin\n100000/100000 bytes (100%)", righe.getItem(1).toString());
        assertEquals(2, storia().size());

        // A new activity's tab rebuilds its list from the history file, in the same order.
        OperFragment nuovo = scheda(avvia().get(), 2, OperFragment.class);
        assertEquals(2, nuovo.lista.size());
        assertEquals("due.txt", nuovo.lista.get(0).getName());
        assertEquals(100000, nuovo.lista.get(1).getTxBytes());
    }

    // avviso FILEPROGRESS come quelli di ThreadRx
    private void avviso(long id, String nome, long byteTx) {
        // Total is always 10 bytes, and broadcasts with the same id update one row, so five
        // broadcasts with ids 1 and 2 give two rows and two history lines.
        Intent intent = new Intent("FILEPROGRESS").putExtra("FILE_ID", id).putExtra("FILE_NOME", nome)
                .putExtra("FILE_TOTB", 10L).putExtra("FILE_TXB", byteTx);
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        idle();
    }

    @Test
    public void cancellaStoria() throws IOException {
        ManageActivity attivita = avviaEAccetta().get();
        OperFragment stato = scheda(attivita, 2, OperFragment.class);
        // On an empty list, the menu item leaves it empty.
        shadowOf(attivita).clickMenuItem(R.id.action_boh);
        assertTrue(stato.lista.isEmpty());

        avviso(1, "a", 0);
        avviso(1, "a", 10);
        avviso(2, "b", 0);
        avviso(2, "b", 5);
        avviso(2, "b", 10);
        assertEquals(2, stato.lista.size());
        assertEquals(2, storia().size());
        // With both a and b at 10 of 10 bytes, the item drops a and keeps b in both the list and
        // the file; its history line ends with a tab, then the name.
        shadowOf(attivita).clickMenuItem(R.id.action_boh);
        assertEquals(1, stato.lista.size());
        assertEquals("b", stato.lista.get(0).getName());
        assertEquals(1, storia().size());
        assertTrue(storia().get(0).endsWith("\tb"));
    }

    // dopo una rotazione e dopo il ritorno dallo sfondo la scheda di stato visibile riceve ancora gli avvisi
    @Test
    public void statoDopoRotazioneERitorno() {
        ActivityController<ManageActivity> controller = avviaEAccetta();
        scheda(controller.get(), 2, OperFragment.class);
        // recreate builds a new activity and fragment, so the tab is looked up again before the
        // broadcast.
        controller.recreate();
        OperFragment stato = scheda(controller.get(), 2, OperFragment.class);
        avviso(1, "a", 10);
        assertEquals(1, stato.lista.size());
        controller.pause().stop().restart().start().resume();
        avviso(2, "b", 5);
        assertEquals(2, stato.lista.size());
    }
}
