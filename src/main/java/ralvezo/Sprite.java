/*
 * Loads a sprite sheet PNG from the ralvezo/png resources and draws one frame of it at a time. The
 * constructor precomputes each frame's negative offset within a grid of the given column count.
 * paintFrame clips to one frame's width and height and draws the whole image shifted by that
 * offset, so only that cell shows. If loading fails, image stays null and the resulting draw error
 * is caught and printed.
 */
package ralvezo;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {
    private String name;
    private Image image;
    private Image flipImage;
    private boolean mirror;
    public int frameCount;
    private int[] x;
    private int[] y;
    public int anchor = 0;
    public int width;
    public int height;

    public Sprite(String name, int frameCount, int frame_x, int frame_y, int columns, int totalWidth, int totalHeight, boolean mirror) {
        int col = 0;
        int row = 0;
        String prefixPng = "/ralvezo/png/";
        
        width = totalWidth;
        height = totalHeight;
        this.mirror = mirror;
        // The mirror argument is overwritten with false before loading, so no _flip image is
        // loaded. Only the name check below turns mirroring on, and for that name case -1 in
        // paintFrame draws nothing.
        this.mirror = false;
        this.name = name;

        try {
            image = Image.createImage(prefixPng+name+".png");
            if (this.mirror)
                flipImage = Image.createImage(prefixPng+name+"_flip.png");
            else
                flipImage = null;
        } catch (Exception erro) {
            System.out.println("error buscando png " + this.name);
            image = null;
            flipImage = null;
        }
        if (name == "e4") {
            this.mirror = true;
        }

        this.frameCount = frameCount;
        x = new int[this.frameCount];
        y = new int[this.frameCount];
        
        for (int frame = 0; frame < this.frameCount; frame++) {
            // Cells run left to right and wrap after columns. For example, with width 16, height 8
            // and columns 7, frame 9 sits at col 2, row 1, giving offsets -32 - frame_x and -8 -
            // frame_y.
            x[frame] = -width * col - frame_x;
            y[frame] = -height * row - frame_y;
            col++;

            if (col == columns) {
                col = 0;
                row++;
            }
        }
    }

    public final void paintFrame(Graphics d, int frame, int x, int y, int move) {
        // -1 is drawn as the first frame, and a frame past the last as the last.
        if (frame == -1)
            frame = 0;
        else if (frame >= frameCount)
            frame = frameCount - 1;

        try {
            d.setClip(x, y, width, height);

            if (mirror) {
                // With mirroring on, move -3 and -2 draw the following frame, -1 the flipped
                // image, 0 to 3 the normal frame, and any other value draws nothing.
                switch (move) {
                    case -3:
                    case -2:
                        d.drawImage(image, x+this.x[frame+1], y+this.y[frame+1], Graphics.TOP | Graphics.LEFT);
                        break;
                    case -1:
                        if (name != "e4") {
                            d.drawImage(flipImage, x+this.x[frame], y+this.y[frame], Graphics.TOP | Graphics.LEFT);
                        }
                        break;
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        d.drawImage(image, x+this.x[frame], y+this.y[frame], Graphics.TOP | Graphics.LEFT);
                        break;
                    default:
                        break;
                }
            } else {
                d.drawImage(image, x+this.x[frame], y+this.y[frame], Graphics.TOP | Graphics.LEFT);
            }
        } catch (RuntimeException err) {
            System.out.println("error pintando imagen "+name);
        } finally {
            // The clip is reset to a fixed 128x128 area, also after a failed draw.
            d.setClip(0, 0, 128, 128);
        }
    }
}
