/*
 * Lets the user browse the file system, starting from external storage, and pick one file to send.
 * The adapter holds the entries of the current folder, cartella. Tapping a folder or ".." changes
 * cartella and rebuilds the list. Tapping a file hands it to ManageActivity as a share intent,
 * with the file Uri as the stream, so it follows the same path as a share from another app.
 */
package it.solravel.apploadfree;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

// Scheda 3: sceglie un file da inviare, partendo dalla memoria esterna
public class FilemanFragment extends Fragment {

    /**
     * The folder shown in the list; only apri changes it.
     */
    private File cartella = Environment.getExternalStorageDirectory();
    private ArrayAdapter<String> adattatore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView vista = new ListView(getActivity());
        adattatore = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        vista.setAdapter(adattatore);
        vista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                apri(adattatore.getItem(position));
            }
        });
        elenca();
        return vista;
    }

    // ".." e il contenuto della cartella, le sottocartelle con "/" in fondo
    private void elenca() {
        adattatore.clear();
        adattatore.add("..");
        // listFiles returns null when the folder can't be read, which leaves only the ".." entry.
        File[] elementi = cartella.listFiles();
        if (elementi != null) {
            // File objects compare by path, so entries in one folder come out in name order.
            Arrays.sort(elementi);
            for (File elemento : elementi) {
                // The trailing slash only marks folders; apri's new File(cartella, "sotto/")
                // normalises it away and resolves to the same folder.
                adattatore.add(elemento.isDirectory() ? elemento.getName() + "/" : elemento.getName());
            }
        }
    }

    // apre una cartella, oppure invia il file passando dalla condivisione di ManageActivity
    private void apri(String nome) {
        // At the file system root getParentFile gives null, so ".." then does nothing.
        File scelto = nome.equals("..") ? cartella.getParentFile() : new File(cartella, nome);
        if (scelto == null) {
            return;
        }
        if (scelto.isDirectory()) {
            cartella = scelto;
            elenca();
        } else {
            Intent intent = new Intent(getActivity(), ManageActivity.class);
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(scelto));
            startActivity(intent);
        }
    }
}
