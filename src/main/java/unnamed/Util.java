/*
 * Sleeps the calling thread for ms milliseconds and swallows any interruption.
 */
package unnamed;

public final class Util {

    public static void delay(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}
