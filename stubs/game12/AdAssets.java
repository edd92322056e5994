/*
 * Stand-in for the ad service, which is not rebuilt here: two blank banners as wide as the screen
 * and 50 pixels high, and two links to addresses on this machine.
 */
package game12;

import javax.microedition.lcdui.Image;

public final class AdAssets {
    public static Image topAdImage = Image.createImage(Config.screenWidth, 50);
    public static Image bottomAdImage = Image.createImage(Config.screenWidth, 50);
    public static String topAdLink = "http://localhost/top";
    public static String bottomAdLink = "http://localhost/bottom";
}
