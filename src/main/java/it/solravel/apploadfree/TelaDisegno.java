/*
 * Progress view for a send. It takes the file list and sizes from a ThreadTx, while a MainThread,
 * started when the surface is created, copies the byte counts through update and draws through
 * render. The drawing thread lives only while the surface exists: surfaceDestroyed stops it and
 * waits for it to end.
 */
package it.solravel.apploadfree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;

// Superficie su cui MainThread disegna nome e barra di avanzamento di ogni file inviato
public class TelaDisegno extends SurfaceView implements SurfaceHolder.Callback {

    private ThreadTx threadTx;
    /**
     * Copy of threadTx.inviati, replaced on each update so that render draws one consistent set of
     * counts.
     */
    private long[] inviati;
    // nomi dei file senza cartelle, calcolati una volta sola
    private String[] nomi;
    private MainThread mainThread;
    private Paint pennello = new Paint();

    public TelaDisegno(Context context, ThreadTx threadTx) {
        super(context);
        this.threadTx = threadTx;
        this.inviati = new long[threadTx.files.length];
        this.nomi = new String[threadTx.files.length];
        for (int kkk = 0; kkk < nomi.length; kkk++) {
            nomi[kkk] = new File(threadTx.files[kkk]).getName();
        }
        pennello.setTextSize(32);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mainThread = new MainThread(holder, this);
        mainThread.setRunning(true);
        mainThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mainThread.setRunning(false);
        try {
            // Waits for the drawing thread to end before the surface is released.
            mainThread.join();
        } catch (InterruptedException e) {
        }
    }

    // byte inviati finora per ogni file
    public void update() {
        // clone gives the drawing side its own array while the sender keeps adding to the
        // original.
        inviati = threadTx.inviati.clone();
    }

    // per ogni file il nome con la percentuale e una barra: grigia il totale, blu l'inviato
    public void render(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        canvas.drawColor(Color.WHITE);
        float larghezza = canvas.getWidth() - 40;
        for (int kkk = 0; kkk < inviati.length; kkk++) {
            long tot = threadTx.lunghezze[kkk];
            // Integer percentage, for example 300 of 1200 bytes gives 25; an empty file shows 100.
            long perc = (tot > 0) ? 100 * inviati[kkk] / tot : 100;
            // Each file gets a 120-pixel row: the text baseline is at y and the bar runs from y+20
            // to y+60. Rows below the canvas height are not visible.
            float y = 60 + kkk * 120;
            pennello.setColor(Color.BLACK);
            canvas.drawText(nomi[kkk] + "  " + perc + "%", 20, y, pennello);
            pennello.setColor(Color.LTGRAY);
            canvas.drawRect(20, y + 20, 20 + larghezza, y + 60, pennello);
            pennello.setColor(Color.BLUE);
            // The blue width is that percentage of the grey bar; at 25% on a 1040-pixel canvas it
            // is (1040-40)*25/100 = 250 pixels.
            canvas.drawRect(20, y + 20, 20 + larghezza * perc / 100, y + 60, pennello);
        }
    }
}
