/*
 * Routes painting, key presses, key releases and soft-key commands to either the MIDlet's menu or
 * its game state, chosen by the state byte: 0 selects the menu and 1 the game.
 */
package ralvezo;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas implements CommandListener {
    private RalvezoMIDlet midlet;
    
    /**
     * Both soft keys are empty-label BACK commands of equal priority, so commandAction tells them
     * apart only by object identity.
     */
    public static final Command softKey1 = new Command("",Command.BACK,0);
    public static final Command softKey2 = new Command("",Command.BACK,0);
    
    /**
     * Values other than 0 and 1 make paint draw nothing and drop all key input.
     */
    public byte state; // El estado
    public Ticker timer;
    
    public GameCanvas(RalvezoMIDlet midlet) {
        this.midlet = midlet;
        state = 0;
        timer = new Ticker(this, (short)75);
        addCommand(softKey1);
        addCommand(softKey2);
        setCommandListener(this);
    }

    protected void paint(Graphics d) {
        switch (state) {
            case 0:
                midlet.menu.paint(d);
                break;
            case 1:
                midlet.state.paint(d);
                break;
            default:
                break;
        }
    }

    protected void keyPressed(int keyCode) {
        switch (state) {
            case 0:
                midlet.menu.keyPressed(keyCode);
                break;
            case 1:
                midlet.state.keyPressed(keyCode);
                break;
            default:
                break;
        }
    }

    protected void keyReleased(int keyCode) {
        // Releases reach only the game state; the menu receives presses alone.
        if (state == 1) {
            midlet.state.keyReleased(keyCode);
        }
    }

    public void commandAction(Command command, Displayable displayable) {
        System.out.println("commandAction");
        switch (state) {
            case 1:
                // Soft keys become the pseudo key codes -210 and -200, fed to keyPressed so the
                // game state handles them on the same path as keys; in the menu state commands are
                // ignored.
                if (command == softKey2) {
                    System.out.println("pulsada SOFTKEY2");
                    midlet.state.keyPressed(-210);
                } else if (command == softKey1) {
                    System.out.println("pulsada SOFTKEY1");
                    midlet.state.keyPressed(-200);
                }
                break;
            default:
                break;
        }
    }
}
