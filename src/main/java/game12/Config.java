/*
 * Shared screen size, zero until assigned, and a title copied from the midlet's app name.
 */
package game12;

public final class Config {
    public static final String title;
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    static {
        int[] offsets = {0, 2, 32, 36, 40, 44, 48, 52, 57, 61, 66, 69, 74, 76};
        title = Midlet.appName;
    }
}
