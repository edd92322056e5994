package game12;

import javax.microedition.lcdui.Image;

/**
 * Resizes the pictures that GameScreen loads, and holds the corner back image.
 */
public final class ImageLoader {
    /**
     * The back image drawn in the bottom-right corner; a tap on it leaves the game.
     */
    public static Image cornerImage;

    /**
     * Returns the picture resized to exactly width x height by nearest pixel, keeping its
     * transparency.
     */
    public static Image scale(Image source, int width, int height) {
       // Every source pixel is read into memory once. The loops below only pick from it by index.
       int sourceWidth = source.getWidth();
       int sourceHeight = source.getHeight();
       int[] sourcePixels = new int[sourceWidth * sourceHeight];
       source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
       int[] pixels = new int[width * height];
       for (int y = 0; y < height; ++y) {
          int row = y * sourceHeight / height * sourceWidth;
          for (int x = 0; x < width; ++x) {
             // For example, a source 2 wide scaled to width 6 gives x 0 to 2 from pixel 0 and x 3
             // to 5 from pixel 1, because 3*2/6 = 1.
             pixels[y * width + x] = sourcePixels[row + x * sourceWidth / width];
          }
       }

       // true keeps each pixel's alpha byte, so transparent pixels stay transparent.
       return Image.createRGBImage(pixels, width, height, true);
    }
}
