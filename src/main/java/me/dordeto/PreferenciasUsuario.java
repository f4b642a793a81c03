package me.dordeto;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the logged-in user in SharedPreferences, so the next start gives it back.
 */
public class PreferenciasUsuario {

    private static final String PREFERENCES = "DordetoMeUsuario";

    private final SharedPreferences preferencias;

    public PreferenciasUsuario(Context context) {
        preferencias = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public void salveUsuario(Usuario usuario) {
        preferencias.edit()
                .putString("nome", usuario.getNome())
                .putString("idFacebook", usuario.getIdFacebook())
                .putString("email", usuario.getEmail())
                .putString("hash", usuario.getHash())
                .putString("idSessao", usuario.getIdSessao())
                .commit();
    }

    /**
     * Returns null when no user is saved.
     */
    public Usuario getUsuario() {
        if (!preferencias.contains("hash"))
            return null;

        Usuario usuario = new Usuario();
        usuario.setNome(preferencias.getString("nome", null));
        usuario.setIdFacebook(preferencias.getString("idFacebook", null));
        usuario.setEmail(preferencias.getString("email", null));
        usuario.setHash(preferencias.getString("hash", null));
        usuario.setIdSessao(preferencias.getString("idSessao", null));
        return usuario;
    }
}
