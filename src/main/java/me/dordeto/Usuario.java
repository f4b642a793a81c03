/*
 * Holds a signed-in user: Facebook name and id, e-mail, the server-issued hash and session id, and
 * a photo URL. crieESalveUsuario builds one from login data and writes it through
 * PreferenciasUsuario, which SorteiemeApp reads back at startup.
 */
package me.dordeto;

public class Usuario {

    String nome;
    String email;
    String idFacebook;
    private String foto;

    public void setIdFacebook(String idFacebook) {
        this.idFacebook = idFacebook;
    }

    String hash;
    private String idSessao;

    public void setNome(String nome){
        this.nome = nome;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getHash() {
        return hash;
    }

    public String getIdFacebook() {
        return idFacebook;
    }

    public String getNome() {
        return nome;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setIdSessao(String idSessao) {
        this.idSessao = idSessao;
    }

    public String getIdSessao() {
        return idSessao;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    /**
     * Depends on SorteiemeApp.INSTANCE, so it works only after the application's onCreate; the
     * photo stays unset. Returns the same object it saved.
     */
    public static Usuario crieESalveUsuario(String nome, String idFacebook, String email, String hash, String idSessao) {
        Usuario usuario = new Usuario();
        usuario.setNome(nome);
        usuario.setIdFacebook(idFacebook);
        usuario.setEmail(email);
        usuario.setHash(hash);
        usuario.setIdSessao(idSessao);
        PreferenciasUsuario preferenciasUsuario= new PreferenciasUsuario(SorteiemeApp.INSTANCE);
        preferenciasUsuario.salveUsuario(usuario);
        return usuario;
    }


}
