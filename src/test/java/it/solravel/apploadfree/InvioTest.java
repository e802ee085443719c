package it.solravel.apploadfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

// Scheda Wi-Fi, condivisione verso l'app e invio con GraphSendActivity
public class InvioTest extends Telefono {

    /**
     * Creates or overwrites the named file in the app's files folder with the text's bytes.
     */
    private File file(String nome, String contenuto) throws IOException {
        return Files.write(new File(app.getFilesDir(), nome).toPath(), contenuto.getBytes()).toFile();
    }

    // condivide gli uri con ManageActivity, che si chiude; restituisce l'attività che avvia, o null
    private Intent condividi(Intent intent, Uri... uri) {
        if (uri.length > 0) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<Uri>(Arrays.asList(uri)));
        }
        // Clearing toasts first lets rifiuto see only the messages of this share.
        ShadowToast.reset();
        assertTrue(Robolectric.buildActivity(ManageActivity.class, intent).create().get().isFinishing());
        // The intent of the activity ManageActivity started, which the tests pass to invia; null
        // when the share was refused.
        return shadowOf(app).getNextStartedActivity();
    }

    private GraphSendActivity invia(Intent intent) throws InterruptedException {
        GraphSendActivity attivita = Robolectric.buildActivity(GraphSendActivity.class, intent).setup().get();
        // Polls for at most about ten seconds (1000 rounds of 10 ms), idling the main looper so
        // work posted from the sending side runs. It stops once the activity is finishing and,
        // when a service exists, that service has counted 2, the two files of condivisioneEInvio
        // coming back over loopback.
        for (int kkk = 0; kkk < 1000 && !(attivita.isFinishing() && (servizio == null || servizio.get().count == 2)); kkk++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(attivita.isFinishing());
        return attivita;
    }

    @Test
    public void salvaIndirizzo() {
        pref().edit().putString("ipDest", "localhost").commit();
        ManageActivity attivita = avviaEAccetta().get();
        EditText campo = (EditText) scheda(attivita, 1, NetFragment.class).getView().findViewById(R.id.editIpDest);
        assertEquals("localhost", campo.getText().toString());
        // The spaces around the typed host are dropped when saving.
        campo.setText("  ip6-localhost ");
        shadowOf(attivita).clickMenuItem(R.id.action_save);
        assertEquals("ip6-localhost", pref().getString("ipDest", ""));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void condivisioneEInvio() throws Exception {
        avviaEAccetta();
        pref().edit().putString("ipDest", "127.0.0.1").commit();
        File uno = file("uno.txt", "primo file");
        final File due = file("due.bin", "il secondo, diverso dal primo");
        Uri media = Uri.parse("content://galleria/file/2");
        // Any query on the media uri gets this cursor, whose every string column is the path of
        // due, so the content uri resolves to that file.
        shadowOf(app.getContentResolver()).setCursor(media, new BaseCursor() {
            public boolean moveToFirst() {
                return true;
            }

            public boolean isNull(int colonna) {
                return false;
            }

            public String getString(int colonna) {
                return due.getPath();
            }

            public void close() {
            }
        });
        Intent intent = condividi(new Intent(Intent.ACTION_SEND_MULTIPLE), Uri.fromFile(uno), media);
        GraphSendActivity attivita = invia(intent);
        assertEquals(app.getString(R.string.msgSent), ShadowToast.getTextOfLatestToast());
        File download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        for (File inviato : new File[]{uno, due}) {
            assertArrayEquals(Files.readAllBytes(inviato.toPath()), Files.readAllBytes(new File(download, inviato.getName()).toPath()));
        }

        // nome e barra di ogni file: a invio concluso la barra è piena
        TelaDisegno tela = (TelaDisegno) ((ViewGroup) attivita.findViewById(android.R.id.content)).getChildAt(0);
        // GraphicsMode NATIVE makes the canvas paint real pixels. The bar pixel at (370,100) is
        // light grey until update is called, then blue, like the one at (370,220).
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        tela.render(new Canvas(bitmap));
        assertEquals(Color.LTGRAY, bitmap.getPixel(370, 100));
        tela.update();
        tela.render(new Canvas(bitmap));
        assertEquals(Color.BLUE, bitmap.getPixel(370, 100));
        assertEquals(Color.BLUE, bitmap.getPixel(370, 220));
        // A black pixel on row 50 between x 20 and 199 shows a file name was drawn.
        boolean nome = false;
        for (int x = 20; x < 200; x++) {
            nome |= bitmap.getPixel(x, 50) == Color.BLACK;
        }
        assertTrue(nome);
    }

    private void rifiuto(Intent intent, int messaggio, Uri... uri) {
        assertNull(condividi(intent, uri));
        assertTrue(ShadowToast.showedToast(app.getString(messaggio)));
    }

    @Test
    public void rifiuti() throws Exception {
        // The service is destroyed so nothing listens on the port, and set to null so invia does
        // not wait for its count and chiudi does not destroy it again.
        avviaEAccetta();
        chiudi();
        servizio = null;
        Uri nessuno = Uri.parse("content://nessuno/1");
        Uri uno = Uri.fromFile(file("uno.txt", "1"));
        rifiuto(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "testo"), R.string.illegalContent);
        rifiuto(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, nessuno), R.string.illegalContent);
        // Three uris are refused as too many, while two pass in condivisioneEInvio.
        rifiuto(new Intent(Intent.ACTION_SEND_MULTIPLE), R.string.toomuchfiles, uno, uno, uno);
        // A single uri that cannot be resolved leaves nothing to send.
        rifiuto(new Intent(Intent.ACTION_SEND_MULTIPLE), R.string.nothingToSend, nessuno);
        File grande = new File(app.getFilesDir(), "grande");
        try (RandomAccessFile scrivi = new RandomAccessFile(grande, "rw")) {
            // setLength gives the file its size without writing data.
            scrivi.setLength(10600001);
        }
        rifiuto(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(grande)), R.string.toobigfiles);

        // nessun destinatario, poi nessuno in ascolto
        Intent intent = condividi(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uno));
        // With no ipDest stored, the send ends with msgNoDest.
        invia(intent);
        assertEquals(app.getString(R.string.msgNoDest), ShadowToast.getTextOfLatestToast());
        pref().edit().putString("ipDest", "127.0.0.1").commit();
        invia(intent);
        // The port is now closed, so the send fails; msgSendError formatted with an empty argument
        // is the fixed start of the shown message.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.msgSendError, "")));
    }
}
