package me.dordeto.objetos;

public class Banner {

    private String nome;
    private String codigoAdMobs;
    private boolean deveExibir;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCodigoAdMobs() {
        return codigoAdMobs;
    }

    public void setCodigoAdMobs(String codigoAdMobs) {
        this.codigoAdMobs = codigoAdMobs;
    }

    public boolean isDeveExibir() {
        return deveExibir;
    }

    public void setDeveExibir(boolean deveExibir) {
        this.deveExibir = deveExibir;
    }
}
