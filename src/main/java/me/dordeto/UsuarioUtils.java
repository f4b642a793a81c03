/*
 * Post-login step that starts GCM registration through the application instance.
 */
package me.dordeto;

public class UsuarioUtils {

    public static void logou(Usuario usuario){
        SorteiemeApp.INSTANCE.registreNoGCM();
    }
}
