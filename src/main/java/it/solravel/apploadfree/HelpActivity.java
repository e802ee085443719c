/*
 * Builds a scrolling text page in code, with no layout file. The page shows whatever string
 * resource testo returns, so subclasses override only that method.
 */
package it.solravel.apploadfree;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ScrollView;
import android.widget.TextView;

// Pagina di testo scorrevole: l'aiuto; le sottoclassi indicano solo il loro testo
public class HelpActivity extends ActionBarActivity {

    protected int testo() {
        return R.string.help;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView vistaTesto = new TextView(this);
        // These values are raw pixels, not dp.
        vistaTesto.setPadding(24, 24, 24, 24);
        vistaTesto.setText(testo());
        ScrollView scorri = new ScrollView(this);
        scorri.addView(vistaTesto);
        setContentView(scorri);
    }
}
