package app.display;

/**
 * The type of a splash screen, held by DisplayManager.swGame. This game shows none, so the class
 * has no members.
 */
public class Splash {
}
