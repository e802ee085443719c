/*
 * Server loop of the receiving service. It accepts one connection at a time, reads a batch of
 * files from it in the format described above and writes each one under the public Downloads
 * folder, in the subfolder sent with it. Progress goes out as local FILEPROGRESS broadcasts
 * carrying id, name, sizes and result, and the service's count grows by one for each completed
 * file. Closing the server socket ends the loop.
 */
package it.solravel.apploadfree;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

// Riceve i file, una connessione dopo l'altra, e li salva nella cartella pubblica Download.
// Per ogni file: numero di file (int), poi nome, cartella, md5 (UTF), lunghezza (long) e i byte
public class ThreadRx extends MyThreadIO {

    private ServListening servizio;
    private ServerSocket server;
    // FILE_ID nuovo per ogni file
    private long ultimoId = System.currentTimeMillis();

    public ThreadRx(ServListening servizio) throws IOException {
        this.servizio = servizio;
        // The port is opened here rather than in run, so an IOException reaches ServListening.
        this.server = new ServerSocket(ServListening.PORTA);
    }

    @Override
    public void run() {
        // Once onMyClose has closed the socket, accept throws, and the next check sees isClosed
        // and stops.
        while (!server.isClosed()) {
            // try-with-resources closes each client connection after its batch, whether it
            // succeeded or failed.
            try (Socket socket = server.accept()) {
                ricevi(new DataInputStream(new BufferedInputStream(socket.getInputStream())));
            } catch (IOException e) {
                // connessione interrotta, o socket chiuso da onMyClose
                if (Funzioni.DEBUGGING) {
                    System.out.println("RX: " + e);
                }
            }
        }
    }

    private void ricevi(DataInputStream in) throws IOException {
        int numFile = in.readInt();
        for (int kkk = 0; kkk < numFile; kkk++) {
            String nome = in.readUTF();
            String dir = in.readUTF();
            // md5 portato così com'è: nessuno lo controlla
            in.readUTF();
            long lung = in.readLong();
            long id = ++ultimoId;
            File cartella = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // An empty folder name saves straight into Downloads.
            if (!dir.equals("")) {
                cartella = new File(cartella, dir);
            }
            cartella.mkdirs();
            // A first notice at 0 bytes makes the row appear before any data arrives.
            avvisa(id, nome, lung, 0, "");
            long ricevuti = 0;
            // Stays ERR unless the whole length was read, so the finally notice carries the result
            // either way.
            String esito = "ERR";
            try (FileOutputStream out = new FileOutputStream(new File(cartella, nome))) {
                byte[] buffer = new byte[8192];
                while (ricevuti < lung) {
                    // Never reads past the file's length, so the next file's header stays in the
                    // stream; for example, lung 10000 reads 8192 and then 1808.
                    int letti = in.read(buffer, 0, (int) Math.min(buffer.length, lung - ricevuti));
                    if (letti < 0) {
                        // A connection that closes early fails this file and, because the
                        // exception leaves ricevi, the rest of the batch as well.
                        throw new EOFException();
                    }
                    out.write(buffer, 0, letti);
                    ricevuti += letti;
                    avvisa(id, nome, lung, ricevuti, "");
                }
                esito = "OK";
                servizio.count++;
            } finally {
                // Runs on failure too, so every file ends with a notice that has esito set, before
                // any exception moves on.
                avvisa(id, nome, lung, ricevuti, esito);
            }
        }
    }

    // avviso FILEPROGRESS per ManageActivity
    private void avvisa(long id, String nome, long lung, long ricevuti, String esito) {
        Intent intent = new Intent("FILEPROGRESS");
        intent.putExtra("FILE_ID", id);
        intent.putExtra("FILE_NOME", nome);
        intent.putExtra("FILE_TOTB", lung);
        intent.putExtra("FILE_TXB", ricevuti);
        intent.putExtra("FILE_ESITO", esito);
        LocalBroadcastManager.getInstance(servizio).sendBroadcast(intent);
    }

    // chiude il socket in ascolto: il thread termina
    @Override
    public void onMyClose() {
        try {
            server.close();
        } catch (IOException e) {
        }
    }
}
