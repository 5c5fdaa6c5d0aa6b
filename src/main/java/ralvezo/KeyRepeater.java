package ralvezo;

public class KeyRepeater extends Thread {
    private boolean stopped = false;
    public int delay = 20;
    public volatile int pending = 0;
    public boolean running = false;
    public volatile boolean paused = false;

    private final KeyHandler game;

    public KeyRepeater(KeyHandler g) {
        game = g;
    }

    public void release(int keyCode) {
        if (keyCode == pending) {
            pending= 0;
        }
    }

    /**
     * The thread busy-waits with yield while no key is pending or while paused. It then repeats
     * handleKey for the pending code every delay ms until release is called with that same code.
     */
    public void run() {
        int key;
        while (!stopped) {
            while ((key = pending) == 0 || paused)
                Thread.yield();
            game.handleKey(key);
            try {
                Thread.sleep(delay);
            } catch (InterruptedException err) {
            }
        }
    }
}
