package ralvezo;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Game screen: holds paddle, balls, sprites and state, and runs the game from paint. State values
 * used here: 0 after leaving to the menu, 1 game over, 2 ready to start a try, 3 stage intro, 4
 * level end, 5 playing, 6 life lost.
 */
public class RalvezoCanvas extends Canvas implements KeyHandler {
  public final RalvezoMIDlet   midlet; //the entire game operates from the midlet
  public final TextTable     textResources;

  public Random     random = new Random();
  public int        lives  = 0;
  public int        targetScore = 0;
  public int        displayedScore = 0;

  // paddle and ball physics (fixed-point and integer positions)
  private int paddleX = 0, paddleY = 0;
  private int paddleFixedX, paddleFixedY;
  private int paddleSpeed;
  private int spawnCount;

  private int[] ballFixedX, ballFixedY; // 3-bit fixed-point position
  private int[] ballX, ballY;
  /**
   * Same eighth-of-a-pixel unit as the positions: 60 moves 7.5 pixels per tick.
   */
  private int[] ballVelX, ballVelY;      // fixed-point velocity
  private boolean[] ballActive;
  private boolean[] ballBoosted;
  private boolean[] ballStuck;
  /** powerup effects */
  public boolean[] powerFlags = {  //
    false, // 0 stronghits
    false, // 1 mutregetic
    false, // 2 sticky
    false, // 3 shots
    false, // 4 wide
    false  // 5 small
  };
  private int[] tileRotations = {0, 0, 0, 0, 0, 0};

  // timer and counters
  private int timeMinutes;  // countdown minutes
  private int timeSeconds;  // countdown seconds
  private int activeBalls;

  // sprite spawn system
  private int[] spriteX;
  private int[] spriteY;
  private int[] spriteFrame;
  private int[] spriteType;
  private boolean[] spriteActive;

  // gameplay state
  private boolean lifeLost;
  private boolean waitingToLaunch;  // waiting for fire to launch
  private boolean shootToggle;      // alternating shot position (left/right)

  public byte       state;
  public final Effects sound;

  public static RalvezoCanvas instance;

  private final Level       tileMap;
  public boolean loading = false;
  private int bonusTimer = 0;
  private int pendingKey = 0;

  private int backgroundScroll = 0; // vertical scroll offset for background (0-191)

  private Sprite        ballSprite;
  private Sprite paddleSprite;
  private Sprite       powerupSprite;
  private Sprite explosionSprite;
  private Sprite       shotSprite;
  private Sprite     backgroundSprite;
  private Sprite powSprite;
  public Sprite     titleSprite;
  private Sprite     digitSprite;
  private Sprite messageSprite;

  public boolean      inputLocked             = false;
  private boolean     restarting           = false;
  public boolean      exitRequested               = false;
  public boolean      showingIntro         = false;
  public boolean      resumeFlag     = false;
  public KeyRepeater   controller          = new KeyRepeater(this); // repeats the held key
  public KeyRepeater    auxController     = new KeyRepeater(this); // second key repeater
  private boolean     frozen              = false;
  public boolean      blinkPhase              = false;
  private int         idleTicks            = 0;
  private int         pendingSpeed     = 0;
  private int         scoreBase          = 69;
  private int         comboCount           = 0;
  private int         timerTicks          = 0;
  private int         scoreLimit      = 69;
  private boolean     comboActive           = false;
  public int levelCount = 0; //interlevel counter
  public int worldIndex        = 0; //world counter
  public boolean paused;
  private boolean moveLeft;  // arrow-left held
  private boolean moveRight; // arrow-right held

  /* --------------------------------------------- */
  public RalvezoCanvas(final RalvezoMIDlet midlet, final TextTable textResources, final Effects sound) {
    this.midlet        = midlet;
    this.textResources = textResources;
    this.sound         = sound;
     
    instance           = this;

    ballSprite            = new Sprite("ark4", 2, 0, 0, 2, 7, 7, true);
    paddleSprite          = new Sprite("ark1", 6, 0, 0, 3, 28, 4, true);
    powerupSprite       = new Sprite("ark2", 20, 0, 0, 10, 8, 8, true);
    explosionSprite       = new Sprite("ark7", 5, 0, 0, 5, 16, 16, true);
    shotSprite         = new Sprite("ark5", 1, 0, 0, 1, 4, 12, true);
    backgroundSprite       = new Sprite("fondo1", 1, 0, 0, 1, 64, 64, false);
    titleSprite      = new Sprite("ark8", 5, 0, 0, 5, 32, 32, true);
    digitSprite          = new Sprite("num", 13, 0, 0, 13, 5, 7, true);
    messageSprite      = new Sprite("msg", 2, 0, 0, 1, 72, 7, true);
    powSprite            = new Sprite("pows", 8, 0, 0, 1, 75, 11, true);
    tileMap        = new Level(instance);
    System.out.println("bloques iniciado");

    controller.delay = 50;
    controller.start();
  }

  /* --------------------------------------------- */
  public final void initialize(final int levelCount, final int targetScore, final int lives) {
    this.loading = false;
    tileMap.loadMap(levelCount);

    this.lives        = lives;
    this.targetScore        = targetScore;
    // Reloaded per world at 176x192, the height drawBackground scrolls through.
    backgroundSprite = new Sprite("fondo" + (worldIndex + 1), 1, 0, 0, 1, 176, 192, false);

    // Pre-calculate wall tile rotations
    for (int i = 0; i < tileRotations.length; i++) {
      // >>> 1 makes the value non-negative, so idx is 0..4 and the rotation 0..360 in steps of 90.
      final int     idx      = (random.nextInt() >>> 1) % 5;
      tileRotations[i] = idx * 90;
    }

    this.blinkPhase = false;
    resetLevel();
  }

  /** Reset paddle, balls, power-ups and timer for a new try of the level. */
  private final void resetLevel() {
    // Fresh arrays drop every ball and sprite of the previous try.
    allocateBalls(10); // allocate ball arrays (up to 10 balls)
    allocateSprites(50);      // allocate sprite spawn arrays

    // position paddle at start
    paddleX = 50;
    paddleY = 120;
    // 61 and 113 centre the 7-pixel ball on the 28-pixel paddle at x 50 (50 + 14 - 3) and rest it
    // on the paddle top (120 - 7).
    ballX[0] = 61;
    ballY[0] = 113;

    lifeLost         = false;
    waitingToLaunch    = true;
    // All powers are cleared first and sticky is set after, so each try starts with the ball held
    // on the paddle.
    for (int i = 0; i < powerFlags.length; i++) {
      powerFlags[i] = false;
    }
    timeMinutes = 2;

    // reset timer to 2:30
    timeSeconds = 30;
    midlet.view.timer.setTime(timeMinutes, timeSeconds);

    // 3 fraction bits: 50 << 3 = 400 stands for x 50.
    paddleFixedX = paddleX << 3;
    paddleFixedY = paddleY << 3;
    displayedScore = targetScore;

    powerFlags[2] = true; // start with sticky paddle

    ballActive[0] = true; // spawn first ball
    ballFixedX[0] = ballX[0] << 3;
    ballFixedY[0] = ballY[0] << 3;
    ballVelX[0] = 0;
    ballVelY[0] = 0;
    ballStuck[0] = true;
    activeBalls = 1;
    paddleSpeed = 0;
    spawnCount  = 0;
    shootToggle   = false;

    // State 2 waits for key 5 to begin play.
    state = 2;
  }

  public final void startGame(final int level, final int targetScore, final int lives) {
    // Reset game state flags
    this.restarting = false;
    this.exitRequested = false;
    this.controller.pending       = 0;
    this.auxController.pending    = 0;
    this.paused = false;

    // Allocate ball arrays (10 entries for max balls)
    allocateBalls(10);

    // Reset level-specific state and load level
    initialize(level, targetScore, lives);

    // Re-enable input after initialization
    this.inputLocked    = false;
  }

  private final void allocateBalls(final int maxBalls) {
    ballX      = new int[maxBalls];
    ballY      = new int[maxBalls];
    ballFixedX    = new int[maxBalls];
    ballFixedY    = new int[maxBalls];
    ballVelX  = new int[maxBalls];
    ballVelY  = new int[maxBalls];
    ballActive = new boolean[maxBalls];
    ballBoosted = new boolean[maxBalls];
    ballStuck = new boolean[maxBalls];
    for (int i = 0; i < maxBalls; i++) {
      ballX[i] = ballY[i] = 0;
      ballFixedX[i] = ballFixedY[i] = 0;
      ballVelX[i] = ballVelY[i] = 0;
      ballActive[i] = ballBoosted[i] = ballStuck[i] = false;
      activeBalls   = 0;
    }
  }

  private final void allocateSprites(final int maxSprites) {
    spriteX      = new int[maxSprites];
    spriteY      = new int[maxSprites];
    spriteFrame  = new int[maxSprites];
    spriteType   = new int[maxSprites];
    spriteActive = new boolean[maxSprites];
    for (int i = 0; i < maxSprites; i++) {
      spriteX[i] = spriteY[i] = 0;
      spriteFrame[i] = -1;
      spriteType[i]  = 0;
      spriteActive[i] = false;
    }
  }

  private final void printPaddleSpeed() {
    System.out.println("acelX " + paddleSpeed);
  }

  public final void keyPressed(final int keyCode) {
    switch (this.state) {
    case 0:   
      // Key 5 is the confirm and fire key.
      if (keyCode == KEY_NUM5) {
        this.state = 5;
        controller.paused = false;
        controller.release(keyCode);
      }
      break;
    case 1:   
      if (keyCode == KEY_NUM5) {
        this.midlet.onGameOver(true, false);
      }
      controller.release(keyCode);
      break;
    // No break: after resetting, the same key also runs case 2, so one press of 5 restarts the try
    // and starts play.
    case 6:
      if (keyCode == KEY_NUM5) {
        resetLevel();
        controller.release(keyCode);
      }
    case 2:
      if (keyCode == KEY_NUM5) {
        this.state = 5;
        controller.paused = false;
        controller.release(keyCode);
      }
      break;
    case 3:
      // Any key leaves the stage intro; clearing showingIntro stops paint from setting state 3
      // again.
      this.state = 2;
      this.showingIntro = false;
      break;
    case 4:
      if (keyCode == KEY_NUM5) {
        // levelCount is raised before onLevelEnd receives it.
        this.levelCount++;
        this.showingIntro = true;
        this.midlet.onLevelEnd(this.levelCount, this.targetScore, this.lives);
      }
      break;
    case 5: //game
      if (keyCode == -200 || keyCode == -210)
      {
        exitToMenu();
      }
      else if (keyCode == KEY_NUM0) {
        //debug
        printPaddleSpeed();
      } else {
        this.controller.pending = keyCode;
      } //propagate command to game logic.
    default:
      break;
    }
  }

  /** Clears the left/right held flags when the key is released. */
  protected final void keyReleased(int keyCode) {
    controller.release(keyCode);
    // The game actions LEFT, RIGHT and FIRE fold onto keys 4, 6 and 5, so either key
    // form clears the same held flag.
    if (LEFT == this.getGameAction(keyCode)) {
      keyCode = KEY_NUM4;
    } else if (RIGHT == this.getGameAction(keyCode)) {
      keyCode = KEY_NUM6;
    } else if (FIRE == this.getGameAction(keyCode)) {
      keyCode = KEY_NUM5;
    }
    if (keyCode == KEY_NUM4) {
      moveLeft = false;
    } else if (keyCode == KEY_NUM6) {
      moveRight = false;
    }
  }

  public final void handleKey(int keyCode) {

    //normalize
    if (LEFT == this.getGameAction(keyCode)) {
      keyCode = KEY_NUM4;
    } else if (RIGHT == this.getGameAction(keyCode)) {
      keyCode = KEY_NUM6;
    } else if (FIRE == this.getGameAction(keyCode)) {
      keyCode       = FIRE;
      this.controller.pending = keyCode;
    } else if (KEY_NUM5 == keyCode) {
      this.controller.pending = keyCode;
    }
    switch (keyCode) {
    case FIRE:
    case KEY_NUM5:        // fire: launch sticky ball or shoot when shots power active

      // Shots are checked first, so with shots active fire never launches stuck balls.
      if (powerFlags[3]) {                // shots powerup active
        if (shootToggle) {
          // Shots alternate between x+3 and x+21: 3 pixels in from each end of the 28-pixel paddle
          // for the 4-pixel shot.
          this.spawnSprite(11, paddleX + 3, paddleY - 6, 0);
        } else {
          this.spawnSprite(11, paddleX + 21, paddleY - 6, 0);
        }

        shootToggle = !shootToggle;
      } else if (powerFlags[2]) {       // sticky powerup — launch ball if stuck
        // Only the first launch of a try clears the sticky flag here; sticky from a pickup stays
        // until a shots, wide or small pickup.
        if (waitingToLaunch) {     // clear waiting-for-launch flag on first fire
          powerFlags[2] = false;   // (power state cleared after first launch)
          waitingToLaunch = false;
        }

        // launch any stuck balls upward
        for (int i = 0; i < 10; i++) {
          if (ballActive[i] && ballStuck[i]) {
            ballVelY[i] -= 60;
            // vy loses 60 (7.5 pixels per tick upward from rest); vx is 1..9 plus the paddle
            // speed, so a moving paddle throws the ball its way.
            ballVelX[i] = (9 - ((random.nextInt() >>> 1) % 9)) + this.paddleSpeed;
            ballStuck[i] = false;
          }
        }
      }
      this.controller.release(keyCode);
      break;
    case KEY_NUM4: // left key
      // Pressing one direction drops the other, so presses alone never leave both held.
      moveLeft  = true;
      moveRight = false;
      break;
    case KEY_NUM6: // right key
      moveRight  = true;
      moveLeft = false;
      break;
    default:
      break;
    }
  }

  /** Spawn extra balls (from multi-ball powerup). */
  private final void spawnBalls(final int count) {
    int spawned = 0;

    for (int i = 0; i < 10; i++) {
      if (!ballActive[i]) {
        // Each new ball starts 5 pixels further right, on row 113, the resting row on the paddle.
        ballX[i]       = paddleX + (spawned * 5);
        ballY[i]       = 113;
        ballFixedX[i]    = ballX[i] << 3;
        ballFixedY[i]    = ballY[i] << 3;
        // launch upward, spread sideways
        ballVelX[i] = (9 - ((random.nextInt() >>> 1) % 9)) + this.paddleSpeed + (((spawned * 2) - 1) * 20);
        ballVelY[i] = -60 - ((random.nextInt() >>> 1) % 25);
        ballActive[i]  = true;
        spawned++;
      }

      // Stops as soon as count balls have been placed.
      if ((spawned + 1) > count) {
        break;
      }
    }
    activeBalls += spawned;
  }

  /** Spawn a sprite at the given position with the given frame index. */
  public final void spawnSprite(final int type, final int x, final int y, final int frame) {
    // When all 50 slots are busy the sprite is dropped.
    for (int i = 0; i < 50; i++) {
      if (!spriteActive[i]) {
        spriteType[i]      = type;
        spriteX[i]       = x;
        spriteY[i]       = y;
        // The frame is stored negated; animation counters count up from it.
        spriteFrame[i]   = -frame;
        spriteActive[i]  = true;
        break;
      }
    }
  }

  /**
   * Return to the main menu.
   * Ignored while input is locked or the game is paused.
   */
  private final void exitToMenu() {
    if (!inputLocked && !paused) {
      this.state = 0;
      this.controller.paused     = true;
      this.auxController.paused     = true;
      this.midlet.onGameOver(false, false);
    }
  }

  /** Draws the startup screen: background + stage title. */
  public final void drawStageIntro(final Graphics g) {
    midlet.menu.drawBackground(g);
    // world image
    titleSprite.paintFrame(g, worldIndex, 64 - (titleSprite.width >> 1), 64, 0);
    // world title text
    drawText(g, textResources.getText((short) (17 + worldIndex)), 64, 39, false);
    // Stage within the world, 1-based: levelCount 13 in world 1 shows 4.
    drawText(g, textResources.getText((short) 11) + " " + (levelCount - (worldIndex * 10) + 1), 64, 113, true);
    Effects.playEffect((byte) (worldIndex + 1), 0);
    drawText(g, textResources.getText((short) 42), 64, 123, false);
  }

  /** Update single ball position, velocity, wall bounce, paddle bounce and brick collision. */
  private final void updateBall(final int i) {
    final int oldVelX = ballVelX[i];
    // Must match updatePaddle and collides: 28 normal, 44 wide, 16 small; wide wins if both flags
    // are set.
    int       paddleWidth     = 28;
    if(powerFlags[4]){
      paddleWidth = 44;
    }else if(powerFlags[5]){
      paddleWidth = 16;
    }
    //process pending boost
    if (ballBoosted[i]) {
      // 904 is 113 << 3, the resting row on a paddle at y 120 (120 - 7). A boosted ball is put
      // back there one tick after its centre hit and steered 20 units by the held direction.
      ballFixedY[i] = 904; // row 113 in fixed point
      if (moveLeft) {
        ballVelX[i] -= 20;
      } else if (moveRight) {
        ballVelX[i] += 20;
      }

      ballBoosted[i] = false;
    }
    // advance fixed-point position
    ballFixedX[i] += ballVelX[i];
    ballFixedY[i] += ballVelY[i];

    // left wall
    if (ballFixedX[i] < 0) {
      Effects.playEffect((byte) 7, 1);
      ballFixedX[i] = 0;
      ballVelX[i]     = -ballVelX[i];
    }
    // right wall
    else if ((ballFixedX[i] >> 3) > 121) {
      ballFixedX[i] = 121 << 3;
      ballVelX[i]     = -ballVelX[i];
      Effects.playEffect((byte) 7, 1);
    }

    // top wall
    if (ballFixedY[i] < 0) {
      Effects.playEffect((byte) 7, 1);
      ballFixedY[i] = 0;
      ballVelY[i]     = -ballVelY[i];
    }
    // bottom — ball lost
    else if ((ballFixedY[i] >> 3) > 121) {
      // When activeBalls reaches 0, paint flags the lost life and handles it on the following
      // frame.
      ballActive[i] = false;
      activeBalls--;
    }

    // sync pixel position
    ballX[i] = ballFixedX[i] >> 3;
    ballY[i] = ballFixedY[i] >> 3;

    // paddle collision (ball at or below the paddle top)
    if (!ballBoosted[i]
        && (ballY[i] > ((paddleY - 7) - 1))) {

      if ((ballX[i] < (paddleX + paddleWidth))
          && ((ballX[i] + 7) > paddleX)) {

        // pixel offset within paddle (for edge detection)
        final int hitOffset = ballX[i] - paddleX;

        Effects.playEffect((byte) 6, 1);

        // snap ball to top of paddle
        ballFixedY[i] = (((paddleY - 7) - 1) << 3);

        // normal paddle — bounce
        if (!powerFlags[2]) {
          // Each non-sticky hit pushes the paddle down a pixel, two on a centre hit; updatePaddle
          // lifts it back one pixel per tick until it is at 120 again.
          paddleY++;
          // edge hit — steep bounce with random spread
          if (hitOffset < 3) {
            // Reverses and halves the speed, then pushes it left by the paddle speed and back by
            // 0..19. Example: vx 40 with a still paddle becomes -20 plus 0..19.
            ballVelX[i] = -ballVelX[i] >> 1;
            ballVelX[i] -= Math.abs(paddleSpeed) - ((random.nextInt() >>> 10) % 20);
          } else if (hitOffset > (paddleWidth - 5)) {
            ballVelX[i] = -ballVelX[i] >> 1;
            ballVelX[i] += Math.abs(paddleSpeed) + ((random.nextInt() >>> 10) % 20);
          } else {// center hit — add half the paddle speed and boost
            ballVelX[i] += paddleSpeed >> 1;
            ballBoosted[i] = true;
            // Pushes the ball 2 pixels (16 eighths) into the paddle for one frame; the boost step
            // at the top of the next update moves it back to row 113.
            ballFixedY[i] += 16;
            paddleY++;
          }

          // horizontal speed grew in its direction: lower vertical speed
          if (((ballVelX[i] > oldVelX) && (oldVelX > 0))
              || ((ballVelX[i] < oldVelX)
                  && (oldVelX < 0))) {
            // ballVelY is still positive (falling) here, so subtracting before the flip below
            // makes the upward speed smaller.
            ballVelY[i] -= ((random.nextInt() >>> 9) % 21);
          } // horizontal speed shrank: raise vertical speed
          else if (((ballVelX[i] < oldVelX) && (oldVelX > 0))
                   || ((ballVelX[i] > oldVelX)
                       && (oldVelX < 0))) {
            ballVelY[i] += ((random.nextInt() >>> 9) % 21);
          }

          // reverse vertical velocity (bounce upward)
          ballVelY[i] = -ballVelY[i];
        } else {
          // paddle has sticky powerup — ball sticks until next fire
          ballStuck[i] = true;
          ballVelX[i]   = 0;
          ballVelY[i]   = 0;
        }
      }
    } else {
      // Any exception from the tile checks is swallowed; velocity changes already made in this
      // block stay.
      try     // block collision - priority axis is the one with larger velocity.
      {
        byte edgeHitX = 0, edgeHitY = 0;
        if (Math.abs(ballVelX[i]) > Math.abs(ballVelY[i])) {       // X-axis priority
          edgeHitX = tileMap.checkCollision(false, ballX[i], ballY[i], ballVelX[i], ballVelY[i]); // left-right
          edgeHitY = tileMap.checkCollision(true, ballX[i], ballY[i], ballVelX[i], ballVelY[i]);  // up-down
        } else {      // Y-axis priority
          edgeHitY = tileMap.checkCollision(true, ballX[i], ballY[i], ballVelX[i], ballVelY[i]);  // up-down
          edgeHitX = tileMap.checkCollision(false, ballX[i], ballY[i], ballVelX[i], ballVelY[i]); // left-right
        }
        if (edgeHitX == 1) { // horizontal hit: bounce right
          if (!powerFlags[0]) {
            // >>> 1 drops the sign so % gives 0..49; below 25 is an even chance of flipping the
            // vertical direction too.
            if (((random.nextInt() >>> 1) % 50) < 25) {
              ballVelY[i] = -ballVelY[i]; // + or - selection
            }
            ballVelX[i] = Math.abs(ballVelX[i]); //always positive
            // Adding 7 after forcing the sign keeps the ball moving away from the brick even when
            // its horizontal speed was 0.
            ballVelX[i] += 7;
          } else // power 0: explosion instead of bounce
          {
            // Strong hits spawn an explosion at ball position minus 8 on each axis and leave the
            // velocity unchanged.
            this.spawnSprite(10, (ballFixedX[i] >> 3) - 8, (ballFixedY[i] >> 3) - 8, 1);
          }
          Effects.playEffect((byte) 9, 1);
        } else if (edgeHitX == 2) // horizontal hit: bounce left
        {
          if (!powerFlags[0]) {
            if (((random.nextInt() >>> 1) % 50) < 25) {
              ballVelY[i] = -ballVelY[i]; // + or - selection
            }
            ballVelX[i] = -Math.abs(ballVelX[i]); //always negative
            ballVelX[i] -= 7;
          } else // power 0: explosion instead of bounce
          {
            this.spawnSprite(10, (ballFixedX[i] >> 3) - 8, (ballFixedY[i] >> 3) - 8, 1);
          }
          Effects.playEffect((byte) 9, 1);
        }

        if (edgeHitY == 3) { // vertical hit: bounce down
          if (!powerFlags[0]) {
            // Above 58 the horizontal speed is halved, e.g. 64 becomes 32 and -64 becomes -32.
            if (Math.abs(ballVelX[i]) > 58) {
              ballVelX[i] -= ballVelX[i] >> 1;
            }
            ballVelY[i] = Math.abs(ballVelY[i]);
            ballVelY[i] += 5;
          } else { // power 0: explosion instead of bounce
            this.spawnSprite(10, (ballFixedX[i] >> 3) - 8, (ballFixedY[i] >> 3) - 8, 1);
          }
          Effects.playEffect((byte) 8, 1);
        } else if (edgeHitY == 4) { // vertical hit: bounce up
          if (!powerFlags[0]) {
            ballVelY[i] = -Math.abs(ballVelY[i]);
          } else { // power 0: explosion instead of bounce
            this.spawnSprite(10, (ballFixedX[i] >> 3) - 8, (ballFixedY[i] >> 3) - 8, 1);
          }
          ballFixedY[i] -= 8;      // push ball up one pixel
        }
      } catch (final Exception e) {
      }
    }

    // Caps: |vx| at most 68 (8.5 pixels per tick), |vy| between 15 and 56, so the ball never
    // travels nearly flat. A vy of exactly 0, as on a stuck ball, is left at 0.
    if (ballVelX[i] < -68) {
      ballVelX[i] = -68;
    } else if (ballVelX[i] > 68) {
      ballVelX[i] = 68;
    }

    if (ballVelY[i] < -56) {
      ballVelY[i] = -56;
    } else if ((ballVelY[i] < 0) && (ballVelY[i] > -15)) {
      ballVelY[i] = -15;
    } else if ((ballVelY[i] > 0) && (ballVelY[i] < 15)) {
      ballVelY[i] = 15;
    }

    // power 1: random horizontal jitter
    if (powerFlags[1]) {
      // Jitter is -10..+10 and comes after the caps, so vx can end a tick up to 10 beyond 68.
      ballVelX[i] += ((random.nextInt() >>> 1) % 21) - 10;
    }

    // Re-syncs pixel coordinates after the snaps and nudges above, since drawing and collision
    // read ballX/ballY.
    ballX[i] = ballFixedX[i] >> 3;
    ballY[i] = ballFixedY[i] >> 3;
  }

  /** Move paddle horizontally with acceleration and clamping to playfield bounds. */
  private final void updatePaddle() {
    int paddleWidth = 28; // normal width in pixels
    if(powerFlags[4]){
      paddleWidth = 44;
    }else if(powerFlags[5]){
      paddleWidth = 16;
    }

    if (moveRight && !moveLeft) {
      // 40 is added per held tick and capped at 80, i.e. 10 pixels per tick. Reversing adds 40
      // twice, so a paddle at -80 reaches 0 after one tick to the right.
      paddleSpeed += 40;
      if (paddleSpeed < 0)
    	  paddleSpeed += 40; // faster deceleration
      if (paddleSpeed > 80)
    	  paddleSpeed = 80; // max right speed
    } else if (moveLeft && !moveRight) {
      paddleSpeed -= 40;
      if (paddleSpeed > 0) {
    	  paddleSpeed -= 40;} // faster deceleration
      if (paddleSpeed < -80) {
    	  paddleSpeed = -80;} // max left speed
    } else if (!moveRight && !moveLeft) {
      paddleSpeed >>= 1; // friction deceleration
    }

    // Arithmetic shift rounds toward minus infinity, so friction takes 80 to 40, 20, 10, 5, 2, 1,
    // 0 but would leave -1 at -1 forever; this clears it.
    if (paddleSpeed == -1) {
    	paddleSpeed = 0; // clear residual
    }
    // Speed is in eighths of a pixel. Positive speeds below 8 move nothing, while any negative
    // speed down to -8 moves one pixel left, because >> 3 rounds down.
    paddleX += (paddleSpeed >> 3); // apply speed with fixed-point → pixel shift

    // clamp to left edge
    if (paddleX < 0) {
      paddleX = 0;
      paddleSpeed = 0;
    } // clamp to right edge
    else if ((paddleX + paddleWidth) > 128) {
      paddleX     = 128 - paddleWidth;
      paddleSpeed = 0;
    }
    if (paddleY > 120) {
    	paddleY--; // paddle rises back one pixel per step
    }
    // move stuck balls along with the paddle
    for (int i = 0; i < 10; i++) {
      if (ballActive[i] && ballStuck[i]) {
        // Stuck balls move by the same speed in fixed-point units, matching the paddle's pixel
        // step up to rounding, then are kept inside the paddle span minus the 7-pixel ball width.
        ballFixedX[i] += paddleSpeed;
        // clamp stuck ball to paddle bounds
        if ((ballFixedX[i] >> 3) > ((paddleX + paddleWidth) - 7)) {
          ballFixedX[i] = ((paddleX + paddleWidth) - 7) << 3;
        } else if ((ballFixedX[i] >> 3) < paddleX) {
          ballFixedX[i] = paddleX << 3;
        }
      }
    }
  }

  /** Main rendering; advances the game while playing and draws playfield, sprites and HUD. */
  public final void paint(final Graphics g) {
    // center the 128x128 playfield on screen
    final int effectiveOffsetY = (this.getHeight() - 128) >> 1;
    final int effectiveOffsetX = (this.getWidth() - 128) >> 1;

    g.setClip(0, 0, 250, 250);
    g.translate(effectiveOffsetX, effectiveOffsetY);

    int baseFrame = 0;
    // ball graphics based on StrongHit power
    if (powerFlags[0]) {
      baseFrame = 1;
    }

    // Flips on every paint, so blinking items show on alternate frames.
    blinkPhase = !blinkPhase;

    if (showingIntro) {
      g.setColor(0, 0, 0);
      g.fillRect(0, 0, 250, 250);
      g.setColor(255, 255, 255);

      drawStageIntro(g);

      // Set on every paint while showingIntro is true.
      state = 3; // wait for user input to leave the stage intro
    } else {
      g.setColor(0, 0, 0);

      // A lost life is handled one frame after it is flagged: flash, three staggered explosions,
      // then state 6 if lives remain, else 1.
      if (lifeLost) {
        lifeLost = false;
        g.setColor(255, 255, 255);
        Effects.playEffect((byte) 11, 1);
        Effects.clearEffects();
        g.fillRect(0, 0, 128, 200);
        // three explosions over the paddle
        this.spawnSprite(10, paddleX, paddleY - 6, 0);
        this.spawnSprite(10, paddleX + 7, paddleY - 8, 1);
        this.spawnSprite(10, paddleX + 14, paddleY - 4, 2);
        lives--;
        if (lives > 0)
        {
          this.state = 6;
        } else {
          this.state = 1;
        }
      } else {
        drawBackground(g);
      }

      //PROCESS 
      if (this.state == 5) {      
        updatePaddle();

        // update ball physics
        if (activeBalls > 0) {
          for (int i = 0; i < 10; i++) {
            if (ballActive[i]) {
              updateBall(i);
            }
          }
        } else {
          lifeLost = true;
        }
      }

      if (this.state != 4)
      {
        tileMap.drawTiles(g);
      }

      if (this.state != 0) {
        drawSprites(g); // draw sprites behind paddle + balls
      }

      if ((this.state == 5) || (this.state == 0)) {
        // paddle appearance depends on active powerup
        if (powerFlags[3]) {
          paddleSprite.paintFrame(g, 1, paddleX, paddleY, 0); // shots powerup
        } else if (powerFlags[2]) {
          paddleSprite.paintFrame(g, 2, paddleX, paddleY, 0); // sticky powerup
        } else if (powerFlags[4]) {
          paddleSprite.paintFrame(g, 3, paddleX    , paddleY, 0); //long powerup
          paddleSprite.paintFrame(g, 4, paddleX + paddleSprite.width, paddleY, 0); //long powerup
        } else if (powerFlags[5]) {
          paddleSprite.paintFrame(g, 5, paddleX    , paddleY, 0); //shorty powerup
        } else {
          paddleSprite.paintFrame(g, 0, paddleX, paddleY, 0);
        }

        // draw active balls
        for (int i = 0; i < 10; i++) {
          if (ballActive[i]) {
            ballSprite.paintFrame(g, baseFrame, ballX[i], ballY[i], 0);
          }
        }
      }

      this.drawHud(g);

      //FILL BLACK BORDERS
      g.setColor(0, 0, 0);
      g.translate(-effectiveOffsetX, -effectiveOffsetY);
      g.setClip(0, 0, 250, 250);

      g.fillRect(0, 0, 250, effectiveOffsetY); //top
      g.fillRect(0, effectiveOffsetY + 128, 250, 250); //bottom
      g.fillRect(0, 0, effectiveOffsetX, 250); //Left side
      g.fillRect(effectiveOffsetX + 128, 0, 250, 250); //Right side
    }
  }

  /** Draw the vertically scrolling background. */
  private void drawBackground(final Graphics g) {
    g.setColor(0, 0, 0);
    g.fillRect(0, 0, 128, 128);

    // draw the background twice, stacked, for seamless scrolling
    backgroundSprite.paintFrame(g, 0, 0, -192 + backgroundScroll, 0);
    backgroundSprite.paintFrame(g, 0, 0, 0 + backgroundScroll, 0);

    // reset wrap-around position
    if (backgroundScroll == 191) {
      backgroundScroll = 0;
    } else {
      backgroundScroll++; //speed
    }
  }

  private void drawHud(final Graphics g) {
    // The countdown runs only while playing.
    if (state == 5)
      this.midlet.view.timer.counting = true;
    else
      this.midlet.view.timer.counting = false;

    //SCORE DISPLAY
    if (this.displayedScore < this.targetScore)
    {
      // The shown score counts up 5 per frame toward targetScore.
      this.displayedScore +=5;
    }
    for (int d = 0; d < 5; d++) {
      // padNumber pads to 5 digits, e.g. 42 gives "00042"; each character becomes a digitSprite
      // frame index.
      final int digit = Character.digit(padNumber(this.displayedScore).charAt(d), 10);
      digitSprite.paintFrame(g, digit, 98 + (d * 5), 1, 0);
    }

    //LIVES
    digitSprite.paintFrame(g, 12, 5, 1, 0);

    // Only the last two digits: lives 7 draws 0 and 7.
    for (int i = 3; i < 5; i++) {
      final int digit = Character.digit(padNumber(lives).charAt(i), 10);
      digitSprite.paintFrame(g, digit, -3 + (i * 5), 1, 0);
    }

    //COUNTDOWN MINUTES
    digitSprite.paintFrame(g, 11, 64 - 6, 1, 0);

    digitSprite.paintFrame(g, this.midlet.view.timer.minutes, 64, 1, 0);
    digitSprite.paintFrame(g, 10,64 + 5, 1, 0);
    //COUNTDOWN SECONDS
    for (int j = 3; j < 5; j++) {
      final int digit = Character.digit(padNumber(this.midlet.view.timer.seconds).charAt(j), 10);
      digitSprite.paintFrame(g, digit, 64 + (j * 5) - 5, 1, 0);
    }

    //TIME OUT
    if ((state == 5) && (this.midlet.view.timer.minutes < 0)) {
      lifeLost = true;
    }

    
    switch (this.state) {
      case 0:
        drawText(g, textResources.getText((short) 12), 64, 64, true);
        if (blinkPhase) {
          messageSprite.paintFrame(g, 0, 64 - (messageSprite.width >> 1), 96, 0);
        }
        break;
      case 1:
        drawText(g, textResources.getText((short) 13), 64, 64, true);
        if (blinkPhase) {
          messageSprite.paintFrame(g, 0, 64 - (messageSprite.width >> 1), 96, 0);
        }

        if (!Effects.isPlaying()) {
          Effects.playEffect((byte) 10, 0);
        }

        break;
      case 6:
        if (blinkPhase) {
          messageSprite.paintFrame(g, 0, 64 - (messageSprite.width >> 1), 96, 0);
        }
        break;
      case 2:
        drawText(g, textResources.getText((short) 39), 64, 64, true);
        if (blinkPhase) {
          messageSprite.paintFrame(g, 1, 64 - (messageSprite.width >> 1), 96, 0);
        }
        break;
      case 4:
        drawText(g, textResources.getText((short) 38), 64, 64, true);
        if (blinkPhase) {
          messageSprite.paintFrame(g, 0, 64 - (messageSprite.width >> 1), 96, 0);
        }

        // Runs once per level end: waitingToLaunch is false after the first launch and is set true
        // here.
        if (!waitingToLaunch) {
          waitingToLaunch = true;
          // explode all the balls
          for (int i = 0; i < 10; i++) {
            if (ballActive[i]) {
              this.spawnSprite(10, (ballFixedX[i] >> 3) - 8, (ballFixedY[i] >> 3) - 8, 1);
            }
          }
          // time bonus
          this.targetScore += (this.midlet.view.timer.minutes * 60 + this.midlet.view.timer.seconds) * 5;
        }
        break;
      default:
        break;
    }
  }

  private final String padNumber(final int num) {
    final StringBuffer pad = new StringBuffer("00000");
    pad.append(num);
    final String padNum = pad.toString();
    // Keeps the last five characters, so 123456 shows as 23456.
    return padNum.substring(padNum.length() - 5);
  }

  /** Draw and update all active sprites; handles pickups, shots, explosions and banners. */
  private final void drawSprites(final Graphics g) {
    int bonusBase    = 0;

    // alternate power-up frames for blinking
    if (blinkPhase) {
      // Frames 10..19 of powerupSprite are the alternate blink frames for items 0..9.
      bonusBase = 10;
    }

    for (int i = 0; i < 50; i++) {
      if (spriteActive[i]) {

        // deactivate when leaving the playfield vertically
        if ((spriteY[i] > 128) || (spriteY[i] < 0)) {
          spriteActive[i] = false;
        }

        switch (spriteType[i]) { //SPRITE TYPE
          case 0:
          case 1: // falling power-ups 0 and 1
            // Types 0 and 1 only set their own flag and keep the other powers.
            powerupSprite.paintFrame(g, spriteType[i] + bonusBase, spriteX[i], spriteY[i], 0);
            spriteY[i]++;
            if (collides(spriteX[i], spriteY[i], 8, 8)) {
              powerFlags[spriteType[i]] = true;
              this.spawnSprite(spriteType[i] + 50, 0, 0, 0); // show the power-up banner
              spriteActive[i] = false;
            }
            break;
          case 2:
          case 3:
          case 4:
          case 5:
          case 6:
          case 7:
          case 8:
          case 9:
          powerupSprite.paintFrame(g, spriteType[i] + bonusBase, spriteX[i], spriteY[i], 0);
          spriteY[i]++;
          if (collides(spriteX[i], spriteY[i], 8, 8)) {
             Effects.playEffect((byte) 12, 1);
            // Banner type is item type + 50.
            this.spawnSprite(spriteType[i] + 50, 0, 0, 0); // show the power-up banner
            spriteActive[i] = false;

            // Shots, wide and small exclude each other and sticky; before sticky is cleared,
            // handleKey(KEY_NUM5) launches any balls held on the paddle.
            switch (spriteType[i]) {
              case 2:
                powerFlags[2] = true; // STICKY
                powerFlags[3] = false;
                powerFlags[5] = false;
                powerFlags[4] = false;
                break;

              case 3:
                powerFlags[4] = false;
                powerFlags[5] = false;
                if (powerFlags[2]) {
                  handleKey(KEY_NUM5);
                  powerFlags[2] = false;// RELEASE PENDING BALLS
                }
                powerFlags[3] = true;  //SHOTS
                break;

              case 4:
                powerFlags[3] = false;
                if (powerFlags[2]) {
                  handleKey(KEY_NUM5);
                  powerFlags[2] = false;// RELEASE PENDING BALLS
                }
                powerFlags[5] = false;
                powerFlags[4] = true; //LONG
                break;
              case 5:
                powerFlags[3] = false;
                if (powerFlags[2]) {
                  handleKey(KEY_NUM5);
                  powerFlags[2] = false;// RELEASE PENDING BALLS
                }
                powerFlags[4] = false;
                powerFlags[5] = true; //SHORTY
                break;

              case 6: // multiball
                spawnBalls(2);
                break;

              case 7: // extra life
                lives++;
                break;

              case 8: // points
                this.targetScore += 100;
                break;

              case 9: // reset timer

                this.midlet.view.timer.setTime(2, 30);
                break;

              default:
                break;
            }

            spriteActive[i] = false; // Remove existing power box
          }
          break;
          
          case 10: // explosion animation
            // spawnSprite stores -frame, so a larger frame argument starts this counter lower and
            // delays the animation; lifeLost staggers its three explosions this way.
            if (spriteFrame[i] < explosionSprite.frameCount) {
              spriteFrame[i]++;
              explosionSprite.paintFrame(g, spriteFrame[i], spriteX[i], spriteY[i], 0);
            } else {
              spriteActive[i] = false;
            }
          break;
          
          case 11: // shot moving up
          // Shots rise 5 pixels per frame and are removed once y drops below 0.
          spriteY[i] -= 5;
            final int shotX = spriteX[i];
            final int shotY = spriteY[i];
            shotSprite.paintFrame(g, 0, shotX, shotY, 0);
            try     //Test collide
            {
                
                // Tiles are 16 pixels wide and 8 tall; +2 samples the middle of the 4-pixel shot.
                // Values below 21 count as a hit; an index off the grid throws and is ignored.
                if (tileMap.tiles[(shotX + 2) >> 4][shotY >> 3] < 21) {
                  this.spawnSprite(10, shotX - 7, shotY, 0);
                  spriteActive[i] = false;
                  tileMap.hitTile((shotX + 2) >> 4, shotY >> 3);
                }
            } catch (Exception ex) {
                
            }
            break;
            
          case 50: // power-up banner shown for a few frames
          case 51:
          case 52:
          case 53:
          case 54:
          case 55:
          case 56:
          case 57:
          case 58:
          case 59:
            // A banner lasts 11 frames counting from 0 and draws only on blink frames.
            if (spriteFrame[i] < 10) {
              spriteFrame[i]++;
            } else {
              spriteActive[i] = false;
            }

            if (this.blinkPhase) {
              // powSprite has 8 frames, for types 50..57; 58 and 59 use text instead.
              if(spriteType[i] == 58) {
                drawText(g, textResources.getText((short) 40), 64, 98, true);
              }else
              if(spriteType[i] == 59) {
                drawText(g, textResources.getText((short) 28), 64, 98, true);
              }
              else                
              powSprite.paintFrame(g, spriteType[i] - 50, 64 - (powSprite.width >> 1), 98, 0);
            }
            
            break;
          default:
            break;
        }
      }
    }
  }

  /** Bounding-box test between a falling item and the paddle; never hits in state 6. */
  private boolean collides(final int x, final int y, final int w, final int h) {
    int paddleW     = 28;
    if(powerFlags[4]){
      paddleW = 44;
    }else if(powerFlags[5]){
      paddleW = 16;
    }
    boolean result = true;

    // An item hits when its 8x8 box overlaps the band from paddleY to paddleY + 4.
    if ((y > (paddleY + 4)) || (paddleY > (y + h))
        || (x > (paddleX + paddleW))
        || (paddleX > (x + w))) {
      result = false;
    }

    if (this.state == 6) {
      result = false; // ignore collision during death screen
    }

    return result;
  }

  /** Draws outlined text anchored at its bottom center, with an optional second shadow. */
  public final void drawText(final Graphics g, final String txt, final int x, final int y, final boolean shadow) {
    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

    // outline
    g.setColor(0, 0, 0);
    // Black copies offset up-left, and down-right when shadow is set, outline the white text drawn
    // last.
    g.drawString(txt, x - 1, y - 1, Graphics.HCENTER | Graphics.BOTTOM);
    if (shadow) {
      g.drawString(txt, x + 1, y + 1, Graphics.HCENTER | Graphics.BOTTOM);
    }

    // main text drawn on top
    g.setColor(255, 255, 255);
    g.drawString(txt, x, y, Graphics.HCENTER | Graphics.BOTTOM);
  }

}
