/*
 * Thread that, once unpaused, repaints the canvas every interval milliseconds and, while counting,
 * runs down a minutes:seconds clock. The constructor starts it paused; other classes steer it by
 * writing interval and paused.
 */
package ralvezo;

import javax.microedition.lcdui.Canvas;

/**Clase que se encarga de gestionar la regulacion del tiempo del juego*/
public class Ticker extends Thread {
    private Canvas canvas;
    private boolean running;
    public short interval;
    public boolean paused, counting;
    public int minutes = 0;
    public int seconds = 0;
    public int millis = 0;
    
    public Ticker(Canvas c, short interval){
        canvas = c;
        this.interval = interval;
        paused = true;
        counting = true;
        begin();
    }
    
    public void setTime(int m, int s){
        millis = 0;
        seconds = s;
        minutes = m;
    }
    
    /**
     * Spins on Thread.yield while paused. millis gains interval per tick and drops a second past
     * 1000: at 75 ms the 14th tick gives 1050, leaving 50. Minutes can go below zero.
     */
    public void run(){
        while (running){
            while(paused)
                Thread.yield();
            canvas.repaint();
            if (counting){
                millis = millis + interval;
                if(millis > 1000){
                    millis = millis - 1000;
                    seconds--;
                    if (seconds < 0){
                        seconds = seconds + 60;
                        minutes--;
                    }
                }
            }
            try{
                Thread.sleep(interval);
            }
            catch(InterruptedException e){
            }
        }
    }
    
    /**Comienza la cuenta*/
    public void begin(){
        running = true;
        start();
    }
}
