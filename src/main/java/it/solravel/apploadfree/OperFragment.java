/*
 * Keeps the status list of incoming transfers, newest first, plus a history file that survives
 * restarts. onCreate loads finished transfers from FILEHISTORY. aggiornaDati is called for each
 * progress notice: it replaces the row with the same id, or inserts a new one at the top, and
 * appends a line to the file once the transfer is complete. The adapter wraps lista itself, so
 * changes show after notifyDataSetChanged.
 */
package it.solravel.apploadfree;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

// Scheda 2: stato dei file ricevuti, il più recente in cima, e storico in FILEHISTORY
public class OperFragment extends Fragment {

    // una riga per trasferimento concluso: id, byte totali, byte ricevuti e nome separati da tab
    public static final String FILEHISTORY = "history.txt";

    /**
     * Public, and the same list the adapter displays; index 0 is the top row.
     */
    public ArrayList<OperData> lista = new ArrayList<OperData>();
    private ArrayAdapter<OperData> adattatore;
    // per lo storico anche quando il fragment non è più legato all'attività
    private Context contesto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contesto = getActivity().getApplicationContext();
        // A missing file throws FileNotFoundException, which is an IOException, so a first run
        // starts with an empty list.
        try (BufferedReader lettore = new BufferedReader(new InputStreamReader(contesto.openFileInput(FILEHISTORY)))) {
            String riga;
            while ((riga = lettore.readLine()) != null) {
                // The limit of 4 keeps any tab inside the name in the last field; lines with fewer
                // fields are skipped.
                String[] campi = riga.split("\t", 4);
                if (campi.length == 4) {
                    // Adding at index 0 reverses the file order, so the last line written ends up
                    // on top.
                    lista.add(0, new OperData(Long.parseLong(campi[0]), campi[3], Long.parseLong(campi[1]), Long.parseLong(campi[2])));
                }
            }
        } catch (IOException e) {
            // nessuno storico
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView vista = new ListView(getActivity());
        adattatore = new ArrayAdapter<OperData>(getActivity(), android.R.layout.simple_list_item_1, lista);
        vista.setAdapter(adattatore);
        return vista;
    }

    // aggiorna la riga con questo id o ne aggiunge una in cima; a trasferimento concluso la scrive nello storico
    public void aggiornaDati(long id, String nome, long lung, long byteTx) {
        OperData dato = new OperData(id, nome, lung, byteTx);
        int pos = 0;
        while (pos < lista.size() && lista.get(pos).getId() != id) {
            pos++;
        }
        if (pos < lista.size()) {
            lista.set(pos, dato);
        } else {
            lista.add(0, dato);
        }
        // The adapter exists only after onCreateView; until then lista still changes and is shown
        // once the view is created.
        if (adattatore != null) {
            adattatore.notifyDataSetChanged();
        }
        // This is also true for an empty file, where both values are 0.
        if (byteTx >= lung) {
            try (FileOutputStream fos = contesto.openFileOutput(FILEHISTORY, Context.MODE_APPEND)) {
                // The field order is id, total, received, name, which is the order onCreate
                // parses.
                fos.write((id + "\t" + lung + "\t" + byteTx + "\t" + nome + "\n").getBytes());
            } catch (IOException e) {
                if (Funzioni.DEBUGGING) {
                    System.out.println("history: " + e);
                }
            }
        }
    }
}
