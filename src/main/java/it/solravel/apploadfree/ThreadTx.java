/*
 * Sending side of the protocol. It connects to ipDest on PORTA and writes the file count, then for
 * each file its name, folder, md5 and length followed by its bytes. inviati grows as bytes are
 * written so TelaDisegno can draw progress. Whatever happens, the socket is closed and the
 * activity gets the result through fine, where null means success.
 */
package it.solravel.apploadfree;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

// Invia i file a ipDest sulla PORTA di ServListening, nel formato che legge ThreadRx
public class ThreadTx extends MyThreadIO {

    private GraphSendActivity attivita;
    private String ipDest;
    // liste parallele: indice k di ognuna è lo stesso file
    final String[] files;
    private String[] md5;
    final long[] lunghezze;
    private String[] dirs;
    // byte inviati per file, letti da TelaDisegno
    final long[] inviati;
    /**
     * Created unconnected, so onMyClose can close it even before run has connected.
     */
    private Socket socket = new Socket();

    public ThreadTx(GraphSendActivity attivita, String ipDest, String[] files, String[] md5, long[] lunghezze, String[] dirs) {
        this.attivita = attivita;
        this.ipDest = ipDest;
        this.files = files;
        this.md5 = md5;
        this.lunghezze = lunghezze;
        this.dirs = dirs;
        this.inviati = new long[files.length];
    }

    @Override
    public void run() {
        String errore = null;
        try {
            // Ten-second connection timeout; a timeout or a refusal ends up as the message passed
            // to fine.
            socket.connect(new InetSocketAddress(ipDest, ServListening.PORTA), 10000);
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            out.writeInt(files.length);
            for (int kkk = 0; kkk < files.length; kkk++) {
                File file = new File(files[kkk]);
                // Only the file name is sent; the receiver saves it as Downloads, then dirs[kkk],
                // then this name.
                out.writeUTF(file.getName());
                out.writeUTF(dirs[kkk]);
                out.writeUTF(md5[kkk]);
                // The receiver reads exactly this many bytes as the file body, so it has to equal
                // what the loop below writes.
                out.writeLong(lunghezze[kkk]);
                try (FileInputStream in = new FileInputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int letti;
                    while ((letti = in.read(buffer)) > 0) {
                        out.write(buffer, 0, letti);
                        inviati[kkk] += letti;
                    }
                }
            }
            // The buffered stream holds back the last bytes until this flush.
            out.flush();
        } catch (IOException e) {
            errore = e.getMessage();
        } finally {
            onMyClose();
        }
        // Placed after the finally, so fine is called on this thread on both success and failure.
        attivita.fine(errore);
    }

    // chiude il socket: un invio in corso termina con errore
    @Override
    public void onMyClose() {
        try {
            socket.close();
        } catch (IOException e) {
        }
    }
}
