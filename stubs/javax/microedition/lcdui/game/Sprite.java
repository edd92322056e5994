/*
 * Stand-in for MicroEmulator 2.0.4's Sprite, ahead of its jar on the class path. Its
 * collidesWith(Sprite, true) places a frame of a one-row sheet by the count of rows where the
 * count of columns belongs, reads below the image and throws from GameScreen.paint. Written from
 * the MIDP 2.0 specification, with only the members that game12 calls: frames cut left to right
 * and top to bottom, a frame sequence, and collision over the frames' boxes, at pixel level where
 * both pictures have a non-transparent pixel at one place. No transforms, reference pixel or
 * collision rectangle.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Layer {
    private Image image;
    private int columns;
    private int[] sequence;
    private int frame = 0;

    public Sprite(Image image, int frameWidth, int frameHeight) {
       super(0, 0, frameWidth, frameHeight, true);
       this.image = image;
       this.columns = image.getWidth() / frameWidth;
       int count = this.columns * (image.getHeight() / frameHeight);
       this.sequence = new int[count];
       for (int i = 0; i < count; ++i) {
          this.sequence[i] = i;
       }
    }

    public void setFrameSequence(int[] sequence) {
       // A null is kept as the sequence, unlike MIDP, which then restores the default. The array
       // is kept, not copied.
       this.sequence = sequence;
       this.frame = 0;
    }

    public void setFrame(int index) {
       // There is no range check here, unlike MIDP, which throws IndexOutOfBoundsException.
       this.frame = index;
    }

    public final void paint(Graphics g) {
       if (this.isVisible()) {
          g.drawRegion(this.image, this.frameX(), this.frameY(), this.getWidth(), this.getHeight(), 0, this.getX(), this.getY(), 20);
       }
    }

    public final boolean collidesWith(Sprite other, boolean pixelLevel) {
       if (!this.isVisible() || !other.isVisible()) {
          return false;
       }
       int left = Math.max(this.getX(), other.getX());
       int top = Math.max(this.getY(), other.getY());
       int width = Math.min(this.getX() + this.getWidth(), other.getX() + other.getWidth()) - left;
       int height = Math.min(this.getY() + this.getHeight(), other.getY() + other.getHeight()) - top;
       if (width <= 0 || height <= 0) {
          return false;
       }
       if (!pixelLevel) {
          return true;
       }
       int[] mine = this.pixels(left, top, width, height);
       int[] theirs = other.pixels(left, top, width, height);
       for (int i = 0; i < mine.length; ++i) {
          if ((mine[i] >>> 24) != 0 && (theirs[i] >>> 24) != 0) {
             return true;
          }
       }
       return false;
    }

    /**
     * The current frame's pixels over an area given in screen coordinates.
     */
    private int[] pixels(int left, int top, int width, int height) {
       int[] rgb = new int[width * height];
       this.image.getRGB(rgb, 0, width, this.frameX() + left - this.getX(), this.frameY() + top - this.getY(), width, height);
       return rgb;
    }

    private int frameX() {
       return this.sequence[this.frame] % this.columns * this.getWidth();
    }

    private int frameY() {
       return this.sequence[this.frame] / this.columns * this.getHeight();
    }
}
