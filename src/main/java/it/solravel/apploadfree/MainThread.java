package it.solravel.apploadfree;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

//Classe avente come Thread che richiama le operazioni di update e render con la frequenza adeguata (40 migliosecondi)
public class MainThread extends Thread{

    /**
     * Works only because AGGIORNAMENTI_P_SEC is a compile-time constant and gets inlined despite
     * being declared below; integer division gives 1000/25 = 40 ms.
     */
    private static final int PERIODO = 1000/ MainThread.AGGIORNAMENTI_P_SEC;

    private static final int AGGIORNAMENTI_P_SEC = 25;
    //Variabile che indica il massimo numero tollerato di aggiornamenti eseguiti senza disegno per recuperare il ritardo
    private static final int MAX_FRAMES_SOSP = 5;

    private volatile boolean running;
    public void setRunning(boolean running){
        this.running = running;
    }

    //riferimento al panel su cui avviene il disegno
    private SurfaceHolder surfaceHolder;
    private TelaDisegno telaDisegno;

    //costruttore della classe: passo al main thread il riferimeto al panel sul quale questo andrà a disegnare
    public MainThread(SurfaceHolder surfaceHolder, TelaDisegno telaDisegno){
        super();
        this.surfaceHolder = surfaceHolder;
        this.telaDisegno = telaDisegno;
    }

    @Override
    //Il metodo run è simile a un thread builtin di android con l'aggiunta di una variabile running, che ci permette di controllare
    //se il ciclo deve essere arrestato o meno
    public void run() {
        Canvas canvas;

        //verifico che il loop sia idoneo e nel caso lo faccio partire
        while(running){
            canvas = null;
            try {
                canvas =this.surfaceHolder.lockCanvas();
                synchronized (surfaceHolder){
                    //variabile che indica il numero di frame da saltare qualora non fosse possibile effettuare update e render in tempo
                    int numframeRit = 0;
                    //istante di inizio del ciclo, usato per misurare il tempo trascorso
                    long tZero = System.currentTimeMillis();
                    //aggiorno gli stati e disegno sullo schermo
                    this.telaDisegno.update();
                    this.telaDisegno.render(canvas);
                    //aggiornamento del tempo trascorso
                    long deltaT = System.currentTimeMillis()-tZero;
                    //tempo di attesa rimanente rispetto al periodo
                    int sleepT = (int)(PERIODO-deltaT);
                    //se in anticipo attendo fino alla fine del periodo
                    if (sleepT > 0){
                        try{
                            Thread.sleep(sleepT);
                        }catch (InterruptedException e){

                        }
                    }
                    //se in ritardo recupero eseguendo aggiornamenti senza disegnare
                    while (sleepT < 0 && numframeRit < MAX_FRAMES_SOSP){
                        //aggiorno gli stati senza disegnare
                        this.telaDisegno.update();
                        //considero recuperato un periodo
                        sleepT += PERIODO;
                        // Each extra update counts as one recovered period. For example, a 100 ms
                        // frame gives sleepT = -60, so two updates run (-60, -20, 20). The cap of
                        // MAX_FRAMES_SOSP per iteration drops any lag beyond that, and the count
                        // restarts at zero on the next iteration.
                        ++numframeRit;
                    }
                }
            }finally {
                //in caso di eccezioni sblocco la superficie di disegno
                if(canvas != null){
                    // Sits in finally so the surface is unlocked and posted even if update or
                    // render throws; otherwise it would stay locked.
                    this.surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
}
