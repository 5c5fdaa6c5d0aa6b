/*
 * Shows a black loading screen with the game title and starts building the rest of the game.
 */
package ralvezo;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**Panel donde se muestra el splash*/
public class SplashCanvas extends Canvas{
    private RalvezoMIDlet midlet;
    
    public SplashCanvas(RalvezoMIDlet m){
        super();
        midlet = m;
    }
    
    /**
     * Requests a repaint, then calls midlet.startGame, which builds the scenes and switches the
     * display to the game view; repaint only queues a paint, so the text may not show before that
     * work begins.
     */
    final void finishLoading(){
        repaint();
        midlet.startGame();
    }

    protected final void paint(Graphics g){
        g.setColor(0);
        g.fillRect(0, 0, 250, 250);
        //draw name
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(0xffffff);
        g.drawString("ARCHANOIZ", getWidth() >> 1, getHeight() >> 1, Graphics.TOP | Graphics.HCENTER);
        //draw progress
        g.setColor(0xcccccc);
        g.drawString("LOADING...", getWidth() >> 1, getHeight() - (getHeight() >> 2), Graphics.TOP | Graphics.HCENTER);
    }
}
