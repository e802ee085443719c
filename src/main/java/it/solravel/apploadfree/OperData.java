/*
 * Read-only snapshot of one transfer. Each progress update creates a new instance that replaces
 * the old one, and toString gives the text the list shows.
 */
package it.solravel.apploadfree;

// Un trasferimento mostrato nella scheda di stato
public class OperData {

    private long id;
    private String name;
    private long totBytes;
    private long txBytes;

    public OperData(long id, String name, long totBytes, long txBytes) {
        this.id = id;
        this.name = name;
        this.totBytes = totBytes;
        this.txBytes = txBytes;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getTotBytes() {
        return totBytes;
    }

    public long getTxBytes() {
        return txBytes;
    }

    // riga della lista: nome, byte e percentuale
    @Override
    public String toString() {
        // Integer percentage, for example 512 of 2048 bytes gives 25. A zero-length file counts as
        // 100%.
        long perc = (totBytes > 0) ? 100 * txBytes / totBytes : 100;
        return name + "\n" + txBytes + "/" + totBytes + " bytes (" + perc + "%)";
    }
}
