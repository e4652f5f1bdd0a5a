/*
 * Stand-in for the Youmi ad SDK's banner sizes (see AdView in this folder): only the size the app
 * asks for.
 */
package net.youmi.android.banner;

public class AdSize {

    public static final AdSize FIT_SCREEN = new AdSize();
}
