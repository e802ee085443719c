/*
 * Shows this phone's Wi-Fi address so it can be typed in on the other phone, and edits the
 * destination address that GraphSendActivity reads later. Both use the private "settings"
 * preferences under the key ipDest. The field is filled from them when the view is created and
 * written back only when salva is called.
 */
package it.solravel.apploadfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

// Scheda 1: indirizzo Wi-Fi di questo telefono e indirizzo del destinatario
public class NetFragment extends Fragment {

    private EditText editIpDest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_net, container, false);
        WifiManager wifi = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // getIpAddress gives an int that formatIpAddress turns into dotted IPv4 form; a value of 0
        // shows as 0.0.0.0.
        String mioIp = Formatter.formatIpAddress(wifi.getConnectionInfo().getIpAddress());
        ((TextView) vista.findViewById(R.id.textMyIp)).setText(getString(R.string.myAddress, mioIp));
        // salva reads this field, so it needs onCreateView to have run first.
        editIpDest = (EditText) vista.findViewById(R.id.editIpDest);
        editIpDest.setText(preferenze().getString("ipDest", ""));
        return vista;
    }

    private SharedPreferences preferenze() {
        return getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    // salva l'indirizzo del destinatario
    public void salva() {
        // trim drops spaces typed around the address, and commit writes it before the toast
        // appears.
        preferenze().edit().putString("ipDest", editIpDest.getText().toString().trim()).commit();
        Toast.makeText(getActivity(), R.string.msgSaved, Toast.LENGTH_SHORT).show();
    }
}
