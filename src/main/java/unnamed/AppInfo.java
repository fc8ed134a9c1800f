/*
 * Holds a version label and a website string as mutable static fields.
 */
package unnamed;

public final class AppInfo {
    public static String version = "v 1.0";
    public static String website = "appmaker.example";
}
