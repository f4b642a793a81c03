package me.dordeto;

/**
 * The backend's answer to a registration: "chave" is the session sent later as "sid".
 */
public class RespostaCadastro {

    private String mensagem;
    private boolean sucesso;
    private int id;
    private String userId;
    private String chave;

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public String getMensagem() {
        return mensagem;
    }

    public boolean isSucesso() {
        return sucesso;
    }

    public void setSucesso(boolean sucesso) {
        this.sucesso = sucesso;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setChave(String chave) {
        this.chave = chave;
    }

    public String getChave() {
        return chave;
    }
}
