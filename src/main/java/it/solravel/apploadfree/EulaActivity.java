/*
 * Shows the licence text in the scrolling page inherited from HelpActivity.
 */
package it.solravel.apploadfree;

// Pagina del contratto di licenza
public class EulaActivity extends HelpActivity {

    @Override
    protected int testo() {
        return R.string.eula4free;
    }
}
