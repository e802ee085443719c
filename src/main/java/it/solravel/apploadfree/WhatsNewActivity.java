/*
 * Shows the what's-new text in the scrolling page inherited from HelpActivity.
 */
package it.solravel.apploadfree;

// Pagina delle novità
public class WhatsNewActivity extends HelpActivity {

    @Override
    protected int testo() {
        return R.string.whatsnew;
    }
}
