/*
 * Supplies the server base URL, which the game.server system property can override.
 */
package tool;

public class Config {
    public static final String BaseUrl = System.getProperty("game.server", "http://203.0.113.10:3000");
    public static final boolean OnServer = true;
}
