/*
 * Settings tab. It has a stayAlive check box, read from the "settings" preferences and saved to
 * both the preferences and FILESETTINGS, and it runs the step-by-step tutorial dialogs. The
 * tutorial flag is not edited here: salva copies whatever the preferences hold. Each tutorial step
 * is a dialog whose Next button opens the following one, so only one is on screen at a time, and
 * ManageActivity is told through tutorialSet when the tutorial ends.
 */
package it.solravel.apploadfree;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;

// Scheda 0: impostazioni e passi del tutorial
public class SettingsFragment extends Fragment {

    public static final String FILESETTINGS = "settings.txt";

    private CheckBox checkStayAlive;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_settings, container, false);
        checkStayAlive = (CheckBox) vista.findViewById(R.id.checkStayAlive);
        SharedPreferences pref = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Defaults to true when nothing is saved, the same default as Settings.
        checkStayAlive.setChecked(pref.getBoolean("stayAlive", true));
        return vista;
    }

    // scrive FILESETTINGS e le preferenze con la casella e il tutorial attuale
    public void salva(SharedPreferences pref) {
        Settings settings = new Settings();
        settings.setTutorial(pref.getBoolean("tutorial", true));
        settings.setStayAlive(checkStayAlive.isChecked());
        // MODE_PRIVATE replaces the file each time, so it holds only the lines scrivi returns.
        try (FileOutputStream fos = getActivity().openFileOutput(FILESETTINGS, Context.MODE_PRIVATE)) {
            // scrivi commits the preferences before returning the bytes, so they are updated even
            // if the file write then fails.
            fos.write(settings.scrivi(pref));
            Toast.makeText(getActivity(), R.string.msgSaved, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(getActivity(), R.string.msgSaveError, Toast.LENGTH_LONG).show();
        }
    }

    // mostra il passo numero passo (da 1); Stop o la fine chiudono il tutorial
    public void tutorialNext(final int passo) {
        // The cast means the host must be ManageActivity.
        final ManageActivity attivita = (ManageActivity) getActivity();
        String[] passi = getResources().getStringArray(R.array.tutorialSteps);
        // passo counts from 1. With three steps, passo 4 is past the end and closes the tutorial,
        // and passi[passo - 1] holds the text of the current step.
        if (passo > passi.length) {
            attivita.tutorialSet(false);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(attivita);
        builder.setTitle(passo + "/" + passi.length);
        builder.setMessage(passi[passo - 1]);
        builder.setCancelable(false);
        // Next starts a new dialog instead of looping, because each step has to wait for a click.
        builder.setPositiveButton(R.string.btnNext, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                tutorialNext(passo + 1);
            }
        });
        builder.setNegativeButton(R.string.btnStop, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                attivita.tutorialSet(false);
            }
        });
        builder.show();
    }

    public void restartTutorial() {
        tutorialNext(1);
    }
}
