/*
 * Holds the tutorial and stayAlive flags, both true by default, and converts them to and from the
 * key=value text of the settings file. scrivi also copies them into the given preferences.
 */
package it.solravel.apploadfree;

import android.content.SharedPreferences;

// Impostazioni del file FILESETTINGS: righe chiave=valore
public class Settings {

    private boolean tutorial = true;
    private boolean stayAlive = true;

    // legge il contenuto del file; lun <= 0 (file vuoto o assente) lascia i valori predefiniti
    public void leggi(byte[] data, int lun) {
        if (lun <= 0) {
            return;
        }
        for (String riga : new String(data, 0, lun).split("\n")) {
            // trim removes a trailing carriage return from Windows line ends, and the limit of 2
            // keeps any further "=" in the value. Unknown keys are ignored.
            String[] parti = riga.trim().split("=", 2);
            if (parti.length < 2) {
                continue;
            }
            if (parti[0].equals("tutorial")) {
                // parseBoolean gives true only for "true" in any letter case, so any other value
                // turns the flag off.
                tutorial = Boolean.parseBoolean(parti[1]);
            } else if (parti[0].equals("stayAlive")) {
                stayAlive = Boolean.parseBoolean(parti[1]);
            }
        }
    }

    public void setTutorial(boolean tutorial) {
        this.tutorial = tutorial;
    }

    public void setStayAlive(boolean stayAlive) {
        this.stayAlive = stayAlive;
    }

    // salva i valori nelle preferenze e restituisce il contenuto del file
    public byte[] scrivi(SharedPreferences pref) {
        pref.edit().putBoolean("tutorial", tutorial).putBoolean("stayAlive", stayAlive).commit();
        return ("tutorial=" + tutorial + "\nstayAlive=" + stayAlive + "\n").getBytes();
    }
}
