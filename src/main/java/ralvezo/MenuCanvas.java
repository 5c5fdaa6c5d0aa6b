/*
 * Draws the menu screens on a 128x128 area and turns key presses into screen changes, both chosen
 * by the public screenState code: 0 preview, 1 splash, 2 main menu, 3 help, 4 options, 5 credits,
 * 6 hall of fame, 7 stage intro, 9 ending text, 11 exit prompt, 12 world selector. keyPressed
 * updates the code and flags through selectNext, selectPrev and confirm, then asks midlet.view to
 * repaint, and paint draws whatever the current code calls for. RalvezoMIDlet writes the same
 * public fields when a level or game ends, and runs loadSaveData after construction to enable
 * entries from stored data.
 */
package ralvezo;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**Clase que muestra los diferentes menus de navegacion*/
class MenuCanvas extends Canvas{
    private final RalvezoMIDlet midlet;
    private final TextTable texts;
    /**
     * splashImage is loaded only when 5 is pressed on screen 0 and is drawn by screens 1 and 2;
     * starsImage is loaded by drawScrolling while starsDrawn is false.
     */
    private Image splashImage, starsImage;
    private final String alphabet = new String("abcdefghijklmn\u00f1opqrstuvwxyz"+'1'+'2'+'3'+'4'+'5'+'6'+'7'+'8'+'9'+'!'+'$'+'%'+'&'+'/'+'('+')'+'?'+'\u00BF');
    /**
     * Index into menuLabels and menuEnabled of the main-menu entry shown; 0 is continue and 1 new
     * game, and navigation skips disabled entries.
     */
    public int menuIndex = 1;
    public int scrollY = 0;
    /**
     * Also written by RalvezoMIDlet.onGameOver and onLevelEnd, so a finished game or level can
     * open screen 2, 6, 7, 9 or 12.
     */
    public byte screenState;
    /**
     * Best score, kept in Settings int slot 8; a value above 0 enables the hall of fame entry
     * (index 7).
     */
    public int topScore = 0;
    /**
     * One flag per world; world w spans levels w*10 to w*10+9, and a true flag stops that world
     * from being selected again.
     */
    public boolean[] worldDone = {false, false, false, false, false};
    /**
     * startRequested keeps screen 7 on the stage intro until a key clears it; returnRequested
     * makes the ending screen stop effects on its first paint.
     */
    public boolean startRequested;
    public boolean returnRequested;
    /**
     * finished or hasSave enables the continue entry whenever a key takes the default path.
     */
    public boolean finished = false;
    public boolean hasSave = false;
    /**
     * While true, continue reloads the world flags and opens the selector instead of resuming the
     * running game.
     */
    public boolean firstStart = true;
    /**
     * Set by paint when the help or ending text runs out of lines; the next right key on help then
     * returns to the menu.
     */
    public boolean moreItems = false;
    public boolean starsDrawn = false;
    public int points = 0;
    public int levelIndex = 0;
    public int lives = 3;
    public boolean playIntro = false;
    private int subIndex = 0;
    /**
     * Labels and enabled flags of the nine main-menu entries, in the order used by confirm.
     */
    private String[] menuLabels = new String[9];
    public boolean[] menuEnabled = new boolean[9];
    public int worldCursor = 0;
    public int currentWorld = 0;
    /**
     * creditsY is the scroll offset of the credits, starting at 28 and dropping by 1 each paint.
     */
    private int creditsY = 0, creditTimer;
    /**
     * Icon position (x, y) of each of the five worlds; the cursor sprite is drawn 8 pixels up and
     * left of it.
     */
    private int[][] worldPositions={{41,6},{89,12},{80,62},{29,84},{5,41}};
    private Sprite cursorSprite = new Sprite("ligth", 1, 0, 0, 1, 48, 48, false);
    
    /**
     * Entries 0, 4, 5 and 7 start disabled; slot 7 takes text 8 and slot 8 takes text 7, matching
     * the hall of fame and exit cases in confirm. Lives 5 replaces the field's initial 3.
     */
    MenuCanvas(RalvezoMIDlet d, TextTable t){
        midlet = d;
        texts = t;
        menuLabels[0] = new String(texts.getText((short) 0));
        menuEnabled[0] = false;
        menuLabels[1] = new String(texts.getText((short) 1));
        menuEnabled[1] = true;
        menuLabels[2] = new String(texts.getText((short) 2));
        menuEnabled[2] = true;
        menuLabels[3] = new String(texts.getText((short) 3));
        menuEnabled[3] = true;
        menuLabels[4] = new String(texts.getText((short) 4));
        menuEnabled[4] = false;
        menuLabels[5] = new String(texts.getText((short) 5));
        menuEnabled[5] = false;
        menuLabels[6] = new String(texts.getText((short) 6));
        menuEnabled[6] = true;
        menuLabels[8] = new String(texts.getText((short) 7));
        menuEnabled[8] = true;
        menuLabels[7] = new String(texts.getText((short) 8));
        menuEnabled[7] = false;
        lives=5;
    }
    
    /**
     * Each stored value is read in its own try block, so one failing read leaves the others alone;
     * a failed music or vibration read keeps the current value, failed score reads fall back to 0.
     */
    public final void loadSaveData(){
        try{
            Settings.musicEnabled = Settings.getBoolean(2);
        }
        catch (Exception ex){
            System.out.println("error abriendo rs sound");
        }
        
        try{
            Settings.vibrationEnabled = Settings.getBoolean(1);
        }
        catch (Exception ex){
            System.out.println("error abriendo rs vibra");
        }
        
        try{
            hasSave = Settings.getBoolean(0);
        }
        catch (Exception e){
            System.out.println("error abriendo rs saved");
            menuEnabled[0]=false;
            levelIndex = 0;
            menuIndex=1;
        }
        
        try{
            points = Settings.getInt(9);
        }
        catch (Exception e){
            System.out.println("error abriendo rs puntos");
            points = 0;
        }
        
        try{
            topScore = Settings.getInt(8);
        }
        catch (Exception e){
            System.out.println("error abriendo rs top puntos");
            topScore = 0;
        }
        
        // The continue state is finally decided by the world flags: {false, true, false, false,
        // false} gives hasSave true and menuIndex 0, while all false gives hasSave false and
        // menuIndex 1.
        worldDone = Settings.loadBooleans();
        hasSave = false;
        menuIndex=1;
        for (int i = 0; i < 5; i++){
            if (worldDone[i]){
               hasSave = true;
               menuIndex = 0;
               break;
            }
        }
        menuEnabled[0] = hasSave;
        if (topScore > 0)
            menuEnabled[7] = true;
        else
            menuEnabled[7] = false;
    }

    /**
     * Dispatches on screenState; every branch ends in the repaint of midlet.view after the switch.
     */
    public final void keyPressed(int key){
        switch(screenState){
            case 0:
                // Only the 5 key leaves the preview; the splash image is loaded here so screens 1
                // and 2 can draw it, and a load failure is only printed.
                if (Canvas.KEY_NUM5 == key){
                    try{
                        splashImage = Image.createImage("/ralvezo/png/ss.png");
                    }
                    catch(IOException e){
                        System.out.println("error al abrir splash");
                    }
                    screenState = 1;
                }
                break;

            case 1:
                screenState = 2;
                Effects.stopEffects();
                break;

            // Any key skips the stage intro and starts the level; clearing startRequested keeps
            // paint from drawing the intro again.
            case 7:
                startRequested = false;
                Effects.stopEffects();
                screenState = 2;
                midlet.view.timer.interval = 75;
                midlet.onLevelEnd(levelIndex, points, lives);
                break;

            case 8:
                screenState = 2;
                Effects.stopEffects();
                break;
                
            // Closing the ending text shows the hall of fame if a new top score was stored,
            // otherwise the menu; either way world flags and points are reset and saved, and slot
            // 0 is cleared.
            case 9:
                if (midlet.state.targetScore > topScore){
                    Settings.setInt(8, midlet.state.targetScore);
                    System.out.println("top guardado");
                    topScore = midlet.state.targetScore;
                    screenState = 6;
                }else
                    screenState = 2;
                
                for(int i=0; i < worldDone.length; i++){
                    worldDone[i] = false;
                    midlet.state.worldIndex = 0;
                    midlet.state.levelCount = 0;
                }
                points = 0;
                Settings.saveSettings(worldDone, points);
                Settings.setBoolean(0, false);
                Effects.stopEffects();
                break;

            // With all five worlds done the selector opens the ending text; otherwise the key
            // falls through to normal navigation.
            case 12:
                int con = 0;
                for (int i=0; i < 5; i++)
                    if (worldDone[i])
                        con++;
                if (con == 5){
                    screenState = 9;
                    finished = false;
                    hasSave = false;
                    menuIndex = 1;
                    menuEnabled[0] = false;
                    break;
                }
                // si quedan mundos por completar se trata como una pulsacion normal
                
            default:
                // Recomputed on each key so flags set by RalvezoMIDlet take effect; right, left
                // and fire are checked independently, with two extra negative key codes accepted
                // for right and left.
                menuEnabled[0] = (finished || hasSave);
                if (topScore > 0)
                    menuEnabled[7] = true;
                if (Canvas.RIGHT == getGameAction(key) || key == Canvas.KEY_NUM6 || key==-210)
                    selectNext();
                if (Canvas.LEFT == getGameAction(key) || key == Canvas.KEY_NUM4 || key == -200)
                    selectPrev();
                if (key == Canvas.KEY_NUM5 || Canvas.FIRE == getGameAction(key) )
                    confirm();
                break;
        }
        midlet.view.repaint();
    }
    
    /**@param val valor*/
    private final String yesNo(final boolean val){
    	return texts.getText(val ? (short) 9 : (short) 10);
    }

    /**Metodo para desplazar el cursor del menu*/
    private final void selectNext(){
        switch(screenState){
            case 2:
                do{
                    menuIndex++;
                    if (menuIndex == menuEnabled.length) menuIndex = 0;
                }while (!menuEnabled[menuIndex]);
	            break;
                
            // On help, goes to the next page unless the current page ran out of lines, in which
            // case it returns to the menu and pauses the timer.
            case 3:
                if (moreItems)
                {
                    screenState = 2;
                    midlet.view.timer.interval = 75;
                    midlet.view.timer.paused = true;
                }
                else
                    subIndex ++;
                break;

            // On the exit prompt, right confirms and ends the application.
            case 11:
                midlet.view.timer.interval = 75;
                midlet.view.timer.paused = true;
                midlet.quit();
                break;

            case 12:
                worldCursor++;
                if(worldCursor > 4)
                    worldCursor = 0;
	            break;
        }
    }

    /**Metodo para desplazar el cursor del menu*/
    private final void selectPrev(){
        switch(screenState){
            case 2:
                do{
                    menuIndex--;
                    if (menuIndex < 0) menuIndex = menuEnabled.length - 1;
                }while (!menuEnabled[menuIndex]);
	            break;
	            
            	// On page 0 left returns to the menu; moreItems is cleared so a later right key
            	// shows the next page again.
            	case 3:
                moreItems = false;
                if(subIndex > 0)
                    subIndex--;
                else{
	                subIndex = 0;
		   	        screenState = 2;
		            midlet.view.timer.interval = 75;
		            midlet.view.timer.paused = true;
		        }
            	break;
                
            case 4:
            case 11:
                screenState = 2;
	            midlet.view.timer.interval = 75;
	            midlet.view.timer.paused = true;
                break;

            case 5:
            case 6:
                screenState = 2;
	            midlet.view.timer.interval = 75;
	            midlet.view.timer.paused = true;
                Effects.stopEffects();
	            break;

        	case 12:
        	    worldCursor--;
	            if (worldCursor < 0)
	                worldCursor = 4;
        	        break;
        }
    }

    /**Compueba si se ha pulsado la tecla de aceptar*/
     private final void confirm(){
        if (screenState == 12){
            if (!worldDone[worldCursor]){
                levelIndex = worldCursor * 10;
                midlet.state.levelCount = levelIndex;
                midlet.state.worldIndex = worldCursor;
                screenState = 7;
                Effects.stopEffects();
            }
        }else if (screenState == 2){
            switch(menuIndex){

            	//partida guardada
                case 0:
                    // Continue resumes the running game through midlet.resume after the first
                    // start; on the first start it reloads the world flags and opens the selector.
                    if (!firstStart)
                        midlet.resume();
                    else{
                        worldDone = Settings.loadBooleans();
		                screenState = 12;
		                playIntro = true;
		                firstStart = false;
		                levelIndex = 0;
		            }
	                startRequested = true;
	                returnRequested = true;
	                break;
	
            	//nueva partida
	            case 1:
	                // New game clears every world flag, zeroes points, saves both and clears slot
	                // 0 before opening the selector.
	                for(int i=0; i < worldDone.length; i++){
                        worldDone[i] = false;
                        midlet.state.worldIndex = 0;
                        midlet.state.levelCount = 0;
                    }
	                points = 0;
	                Settings.saveSettings(worldDone, points);
                    Settings.setBoolean(0, false);
	                levelIndex = 0;
	                firstStart = false;
	                playIntro = true;
	                screenState = 12;
	                scrollY = 0;
	                Effects.stopEffects();
                    startRequested = true;
                    returnRequested = true;
	                break;
	
	            //ayuda
	            case 2:	
	                // Help, options, credits, hall of fame and exit unpause the timer at 100 ms so
	                // these screens are repainted on a timer.
	                midlet.view.timer.paused = false;
	                midlet.view.timer.interval = 100;
	                screenState = 3;
	                subIndex = 0;
	                moreItems = false;
	                break;
	
	            //opciones
	            case 3: 
	                midlet.view.timer.paused = false;
                    midlet.view.timer.interval = 100;
	                screenState = 4;
	                break;
	                
	            //musica de fondo
	            case 4:
	                // Writes the opposite of the current music flag to slot 2; vibration below
	                // does the same with slot 1.
	                if (Settings.musicEnabled)
	                    Settings.setBoolean(2, false);
	                else
	                    Settings.setBoolean(2, true);
	                break;
	
	            //vibracion
	            case 5:
                    if (Settings.vibrationEnabled)
	                    Settings.setBoolean(1, false);
	                else
	                    Settings.setBoolean(1, true);
	                break;
	
	            //creditos
	            case 6:
                    screenState = 5;
	                creditsY = 28;
                    midlet.view.timer.paused = false;
                    midlet.view.timer.interval = 100;
	                break;
	
	            //hall de la fama
	            case 7:
	                midlet.view.timer.paused = false;
                    midlet.view.timer.interval = 100;
	                screenState = 6;
	                creditTimer = 0;
                    midlet.view.timer.paused = false;
                    midlet.view.timer.interval = 100;
	                break;
	
	            //salida del juego
	            case 8:
	                midlet.view.timer.paused = false;
                    midlet.view.timer.interval = 100;
	                screenState = 11;
	                break;
	        }
        }
    }

    /**
     * Works in a 128x128 area centred on the screen: a 176x208 display gives offsets 24 and 40.
     * The region is cleared in black before each screen draws in white.
     */
    public final void paint(Graphics g){
    	final int WIDTH = 128;
        final int HEIGHT = 128;
        final int SUBITEMHEIGHT = 5;
        final int ITEMS_Y = 28;
        final int MARGIN = 4;
        final int OFFSET_X = (getWidth() - WIDTH) >> 1;
        final int OFFSET_Y = (getHeight() - HEIGHT) >> 1;
        
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        //clear
        g.setClip(0, 0, 250, 250);
        g.translate(OFFSET_X, OFFSET_Y);
        
	    g.setColor(0);
	    g.fillRect(0, 0, 250, 250);
        g.setColor(0xffffff);
        switch (screenState){
        	case 0:
               	drawPreview(g);
               	break;
                
            case 1:
                drawSplash(g);
                Effects.playEffect((byte) 0, 1);
                break;
            	
            case 2:
                drawSplash(g);
                String lbl;

                // las opciones de musica y vibracion muestran su estado actual
                if (menuIndex == 4)
                	lbl = texts.getText((short) 4)+" "+yesNo(Settings.musicEnabled);
                else if (menuIndex == 5)
                	lbl = texts.getText((short) 5)+" "+yesNo(Settings.vibrationEnabled);
                else
                	lbl = menuLabels[menuIndex];
                midlet.state.drawText(g, lbl, 64, 100, true);
                break;

            case 3:
                //fondo de la pantalla
                drawBackground(g);

                //texto de la ayuda
                final int FONT_HEIGHT_HELP = 17, HELP_MAX = 6, HELP_Y = 20;
                Vector lines = wrapText(texts.getText((short) 30));
                for (int i = 0; i < HELP_MAX; i++){
                	//pagina actual de la ayuda; si se acaban las lineas no hay mas paginas
                	if (subIndex * HELP_MAX + i < lines.size())
                	    g.drawString((String) lines.elementAt(i + subIndex * HELP_MAX), 64, HELP_Y + FONT_HEIGHT_HELP * i, Graphics.BOTTOM | Graphics.HCENTER);
                	else
                		moreItems = true;
                }
                g.drawString(texts.getText((short) 14), MARGIN, HEIGHT - MARGIN, Graphics.BOTTOM | Graphics.LEFT);
                g.drawString(texts.getText((short) 15), HEIGHT - MARGIN, HEIGHT - MARGIN, Graphics.BOTTOM | Graphics.RIGHT);
            	break;

            case 4:
            	//fondo de la pantalla
                drawBackground(g);

                //texto de las opciones
                final int MARGIN_OPT = 14, OPTIONS_MAX = 5;
                // Five rows 14 pixels apart from y 33; rows 0 and 3 stay empty and each label gets
                // a digit after a space.
                String[] options = new String[OPTIONS_MAX];
                options[0] = "";
                options[1] = new StringBuffer(texts.getText((short) 25)).append(' ').append('4').toString();
                options[2] = new StringBuffer(texts.getText((short) 26)).append(' ').append('6').toString();
                options[3] = "";
                options[4] = new StringBuffer(texts.getText((short) 29)).append(' ').append('5').toString();
                for (int i = 0; i < OPTIONS_MAX; i++)
                    g.drawString(options[i], 64, MARGIN_OPT * i + SUBITEMHEIGHT + ITEMS_Y, Graphics.BOTTOM | Graphics.HCENTER);

                g.drawString(texts.getText((short) 14), MARGIN, HEIGHT - MARGIN, Graphics.BOTTOM | Graphics.LEFT);
                break;
                
            case 5:
                drawBackground(g);
                final int FIELD_Y_DELTA = 14;
                String[] credits = new String[15];
                credits[0] = "ARCHANOIZ";
                credits[1] = "";
                credits[2] = "Northwind Labs";
                credits[3] = "Advisory Unit";
                credits[4] = "";
                credits[5] = texts.getText((short) 31);
                credits[6] = texts.getText((short) 32);
                credits[7] = "";
                credits[8] = texts.getText((short) 33);
                credits[9] = texts.getText((short) 34);
                credits[10] = "Northwind Labs";
                credits[11] = "Dev Studio";
                credits[12] = "";
                credits[13] = "www.northwind-";
                credits[14] = "labs.example";
                for (int i = 0; i < credits.length; i++){
                    if (creditsY + (i * FIELD_Y_DELTA) > 5 && creditsY + (i * FIELD_Y_DELTA) < 95)
                        g.drawString(credits[i], 64, creditsY + (FIELD_Y_DELTA * i) + SUBITEMHEIGHT, Graphics.BOTTOM | Graphics.HCENTER);
                }
                g.drawString(texts.getText((short) 14), MARGIN, HEIGHT - MARGIN, Graphics.BOTTOM | Graphics.LEFT);
                creditsY--;
                if (!Effects.isPlaying())
                    Effects.playEffect((byte) 10, 0);
                break;
                
            case 6:
                drawBackground(g);
                midlet.state.drawText(g, texts.getText((short) 35), 64, 64, true);
                midlet.state.drawText(g, "" + topScore, 64, 92, true);
                g.drawString("OK", MARGIN, HEIGHT - MARGIN, Graphics.BOTTOM | Graphics.LEFT);
                break;

            case 7:
                // While startRequested is set the stage intro is drawn; once cleared, the next
                // paint starts the level the same way the key handler does.
                if (startRequested){
                    midlet.state.drawStageIntro(g);
                    break;
                }
                Effects.stopEffects();
                screenState = 2;
                midlet.view.timer.interval = 75;
                midlet.onLevelEnd(levelIndex, points, lives);
                break;

            case 9:
                final int INTROMSG_MAX = 8;
                Vector t = wrapText(texts.getText((short) 36));
                for (int i=0; i < INTROMSG_MAX; i++)
                    if (i < t.size())
                        g.drawString((String)t.elementAt(i), 64, 14 * i + ITEMS_Y, Graphics.BOTTOM | Graphics.HCENTER);
                    else
                        moreItems = true;
                if (returnRequested)
                    Effects.stopEffects();
                returnRequested = false;
                
                if (!Effects.isPlaying())
                    Effects.playEffect((byte) 10, 0);
                break;

            case 11:
                drawBackground(g);
                midlet.state.drawText(g, texts.getText((short) 22), 64, 64, true);
                g.drawString(texts.getText((short) 24), MARGIN, HEIGHT - MARGIN, Graphics.BOTTOM | Graphics.LEFT);
        	    g.drawString(texts.getText((short) 23), HEIGHT - MARGIN, HEIGHT - MARGIN, Graphics.BOTTOM | Graphics.RIGHT);
                break;

            case 12:
                // Effect 0 plays once per selector entry; the timer is unpaused at 40 ms on each
                // paint so the selector keeps redrawing.
                if (playIntro){
                    Effects.playEffect((byte) 0, 0);
                    playIntro = false;
                }
                midlet.view.timer.paused = false;
                midlet.view.timer.interval = 40;
                drawBackground(g);
                cursorSprite.paintFrame(g, 0, worldPositions[worldCursor][0]-8, worldPositions[worldCursor][1]-8, 0);
                for (int i=0; i<5; i++)
                    midlet.state.titleSprite.paintFrame(g, i, worldPositions[i][0], worldPositions[i][1], 0);
                // World names are texts 17 to 21, so cursor 3 shows text 20; text 37 is added when
                // that world is done.
                midlet.state.drawText(g, texts.getText((short)(17+worldCursor)), 64, 64, true);
                if (worldDone[worldCursor])
                    midlet.state.drawText(g, texts.getText((short) 37), 64, 92, true);
                g.drawString(texts.getText((short) 41), MARGIN+10, HEIGHT - MARGIN, Graphics.BOTTOM | Graphics.LEFT);
                break;
        }

        //borrar margenes
        g.setColor(0);
        // Undoes the translation and paints black over everything outside the centred 128x128
        // area.
        g.translate(-OFFSET_X, -OFFSET_Y);
        g.setClip(0, 0, 250, 250);
        g.fillRect(0, 0, 250, OFFSET_Y);
        g.fillRect(0, OFFSET_Y + HEIGHT, 250, 250);
        g.fillRect(0, 0, OFFSET_X, 250);
        g.fillRect(HEIGHT + OFFSET_X, 0, 250, 250);
    }

    /**Divide el texto en lineas de hasta 22 caracteres, cortando en los espacios*/
    private final Vector wrapText(final String str){
        final int MAX_CHARS = 22;
        Vector v = new Vector();
        int i = 0, l = 0;

        while (i < str.length()){
            l = (i + MAX_CHARS);
            if (l < str.length() - 1){
                int eol = l;
                while (str.charAt(eol) != ' ')
                    eol--;
                v.addElement(str.substring(i, eol));
                i = eol + 1;
            } 
            else{
                v.addElement(str.substring(i, str.length()));
                i = str.length();
            }
        }
        return v;
    }

    /**Metodo que carga imagenes*/
    private final void drawPreview(Graphics g){
        Image im = null;
        try{
            im = Image.createImage("/ralvezo/png/ps.png");
        }catch (IOException ex){
            ex.printStackTrace();
        }
        g.drawImage(im, 64, 64, Graphics.VCENTER | Graphics.HCENTER);
    }

    /**Dibuja la imagen de portada*/
    private final void drawSplash(Graphics g){
        g.drawImage(splashImage, 64, 64, Graphics.VCENTER | Graphics.HCENTER);
    }

    private final void loadStarsImage(Graphics g){
        try{
            starsImage = Image.createImage("/ralvezo/png/stars.png");
        }catch (IOException e){
            System.out.println("error al abrir fondo estrellas");
        }
    }

    public void drawBackground(Graphics g){
        drawScrolling(g, -1);
    }

    /**
     * Draws two copies of the star image 128 pixels apart and moves scrollY one step per call so
     * they tile. Step 1 counts 0 up to 127 and wraps; any other step counts down to -127. At step
     * -1 and scrollY -10 the copies sit at height/2 + 10 and height/2 - 118.
     */
    public void drawScrolling(Graphics g, int step){
        final int STARS_Y_DELTA = 128;
        if (!starsDrawn)
            loadStarsImage(g);
        if(step == 1){
            g.drawImage(starsImage, 64, (getHeight() >> 1) - scrollY, Graphics.VCENTER | Graphics.HCENTER);
            g.drawImage(starsImage, 64, (getHeight() >> 1) - scrollY + STARS_Y_DELTA, Graphics.VCENTER | Graphics.HCENTER);
            starsDrawn = true;
            if (scrollY == 127)
                scrollY = 0;
            else
                scrollY++;
        }
        else{
            g.drawImage(starsImage, 64, (getHeight() >> 1) - scrollY, Graphics.VCENTER | Graphics.HCENTER);
            g.drawImage(starsImage, 64, (getHeight() >> 1) - scrollY - STARS_Y_DELTA, Graphics.VCENTER | Graphics.HCENTER);
            starsDrawn = true;
            if (scrollY == -127)
                scrollY = 0;
            else
                scrollY --;
        }  
    }
}
