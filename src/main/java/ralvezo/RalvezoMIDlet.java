package ralvezo;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**Clase que contiene la logica general de la aplicacion.Se encarga de gestionar las diferentes scenes que el juego emplea.
 * Tambien se encarga de mostrar el splash.*/
public class RalvezoMIDlet extends MIDlet{
    /**
     * Created with the MIDlet so startApp has a splash to call; startGame later sets it to null.
     */
    public SplashCanvas splash = new SplashCanvas(this);
    public GameCanvas view = null;
    public MenuCanvas menu = null;
    public RalvezoCanvas state = null;
    private Settings storage = null;
    private final TextTable texts = new TextTable();
    private Effects effects = null;
    
    public static final Command
            cmdOk = new Command("", Command.SCREEN, 0),
            cmdBack = new Command("", Command.SCREEN, 0);

    /**Instancia las escenas secundarias del juego, que quedan en pausa
     * hasta que se les asigna el control*/
    public final void startGame(){
        // Build order matters: the menu and RalvezoCanvas take the shared text table, and
        // RalvezoCanvas also needs the effects object.
        effects = new Effects();
        System.out.println("efectos instanciado");
        view = new GameCanvas(this);
        System.out.println("screen instanciado");
        storage = new Settings();
        System.out.println("settings instanciado");
        menu = new MenuCanvas(this, texts);
        System.out.println("menu instanciado");
        state = new RalvezoCanvas(this, texts, effects);
        System.out.println("pantalla instanciado");
        // The game canvas replaces the splash before save data is read, so the menu is shown even
        // if loading fails.
        Display.getDisplay(this).setCurrent(view);
        view.timer.interval = 75;
        view.state = 0;
        menu.loadSaveData();
        splash = null;
    }

    public final void startApp() {
        // The screen is empty only on the first start. On later resumes the current screen is set,
        // so the splash (already null) is not touched.
        if (Display.getDisplay(this).getCurrent() == null){
            Display.getDisplay(this).setCurrent(splash);
            splash.finishLoading();
        }
    }

    public final void pauseApp() {}
    public final void destroyApp(boolean c){}

    /**Ofrece un punto de salida de la aplicacion*/
    public final void quit(){
        destroyApp(true);
        notifyDestroyed(); 
    }

    /**ventana de final de juego*/
    public final void onGameOver(boolean win, boolean save){
        // A requested exit takes priority over both saving and winning.
        if (state.exitRequested){
            menu.finished = false;
            menu.hasSave = false;
            menu.screenState = 9;
            menu.menuIndex = 1;
        }else if (save){
            menu.screenState = 7;
            menu.hasSave = true;
        }
        else if (win){
            // Slot 8 holds the top score, the same slot loadSaveData reads back.
            if (state.targetScore > menu.topScore){
                Settings.setInt(8, state.targetScore);
                System.out.println("top guardado");
                menu.topScore = state.targetScore;
                menu.screenState = 6;
                view.timer.interval = 100;
                view.timer.paused = false;
            }else
                menu.screenState = 2;
            // Any completed world keeps a save, so the menu offers Continue and puts the cursor on
            // it.
            boolean mas = false;
            for (int i=0; i < 5; i++)
                if (menu.worldDone[i]){
                    mas = true;
                    System.out.println("completado el mundo "+i);
                    break;
                }
            if (mas){
                menu.hasSave = true;
                menu.finished = true;
                menu.menuIndex = 0;
                menu.firstStart = true;
            }else{
                menu.finished = false;
                menu.hasSave = false;
                menu.menuIndex = 1;
            }
            menu.points = 0;
            menu.lives = 5;
        }else{
            menu.menuIndex = 0;
            menu.finished = true;
            menu.hasSave = true;
        }
        view.state = 0;
        view.timer.paused = true;
        view.repaint();
    }

    /**Gestiona el reinicio del juego*/
    public final void resume(){
        view.state = 1;
        view.timer.paused = false;
        state.resumeFlag = false;
    }

    /**Arranca el siguiente nivel o, si se ha completado el mundo, guarda el progreso y vuelve al selector de mundos
     * @param levelIndex Nivel de proximo de juego
     * @param points Puntuacion alcanzada
     * @param lives Vidas al inicio de cada nivel*/
    public final void onLevelEnd(final int levelIndex, final int points, final int lives){
        // Each world has ten levels. For example, world 2 with levelCount 27 gives 7 and starts
        // the next level, while levelCount 30 gives 10 and ends the world.
        if (state.levelCount - (state.worldIndex*10) < 10){
            state.startGame(levelIndex, points, lives);
            view.state = 1;
            view.timer.paused = false;
            menu.finished = true;
        }else{
            menu.points = state.targetScore;
            // The lives the next world starts with change only when more than 5 are left.
            if (state.lives > 5)
                menu.lives = state.lives;
            menu.worldDone[state.worldIndex] = true;
            Settings.saveSettings(menu.worldDone, state.targetScore);
            // Slot 0 records that a save exists.
            Settings.setBoolean(0, true);
            view.state = 0;
            view.timer.paused = true;
            menu.finished = true;
            menu.worldCursor = state.worldIndex;
            // State 12 is the world selector. The finished world's entry becomes blocked there.
            menu.screenState = 12;
            menu.playIntro = true;
            view.repaint();
        }
    }
}
