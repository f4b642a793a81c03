/*
 * Holds one promotion's display data and builds it from the server's JSON. It is Serializable, so
 * activities can pass it in an Intent extra. processePromocoes walks an array and hands each
 * element to processePromocao. processePromocao reads most fields from the nested "promocao"
 * object, but the picture link and the participant count from the outer object. Parse failures are
 * printed, not thrown: a bad date leaves dataSorteio null, and a JSON error makes processePromocao
 * return null.
 */
package me.dordeto;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Promocao implements Serializable
{
    private String nome;
    private String foto;
    /**
     * Stays 0 when the server sends JSON null for "quantidade", because the setter is then never
     * called.
     */
    private int qtdeDeParticipantes;
    private String idFanPage;
    private String nomeFanPage;
    private String regulamento;
    private String descricao;
    private Date dataSorteio;
    private long id;

    public Promocao(String nome, String foto)
    {
        this.nome = nome;
        this.foto = foto;
    }

    public String getFoto() {
        return foto;
    }

    public String getNome() {
        return nome;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setQtdeDeParticipantes(int qtdeDeParticipantes) {
        this.qtdeDeParticipantes = qtdeDeParticipantes;
    }



    public int getQtdeDeParticipantes() {
        return qtdeDeParticipantes;
    }

    public void setIdFanPage(String idFanPage) {
        this.idFanPage = idFanPage;
    }

    public void setNomeFanPage(String nomeFanPage) {
        this.nomeFanPage = nomeFanPage;
    }

    public String getNomeFanPage() {
        return nomeFanPage;
    }

    public void setRegulamento(String regulamento) {
        this.regulamento = regulamento;
    }

    public String getRegulamento() {
        return regulamento;
    }

    public String getIdFanPage() {
        return idFanPage;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Appends to the caller's list in array order, and a null returned by processePromocao is
     * added as is. A JSONException raised here stops the loop, and the items already added remain
     * in the list.
     */
    public static void processePromocoes(JSONArray arrayDePromocoes, List<Promocao> listaDePromocoes)
    {
        try {
            for(int contador=0;contador<arrayDePromocoes.length();contador++)
            {
                JSONObject promocao = (JSONObject) arrayDePromocoes.get(contador);
                Promocao novaPromocao = Promocao.processePromocao(promocao);

                listaDePromocoes.add(novaPromocao);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static Promocao processePromocao(JSONObject objetoJson)
    {
        Promocao novaPromocao = null;
        try {
            // Expects an object shaped like {"promocao": {...}, "linkImagemPadrao": ...,
            // "quantidade": ...}. Any missing key throws a JSONException, which the outer catch
            // turns into a null result.
            JSONObject informacaoDaPromocao = (JSONObject) objetoJson.get("promocao");

            long idPromocao = informacaoDaPromocao.getLong("id");
            String nomePromocao = (String) informacaoDaPromocao.get("titulo");
            // toString turns non-string values, such as a numeric fan page id, into text. A JSON
            // null becomes the text "null".
            String idFanPage = informacaoDaPromocao.get("idFanpage").toString();
            String descricao = informacaoDaPromocao.get("descricao").toString();
            String nomeFanPage = informacaoDaPromocao.get("nomeFanpage").toString();
            String regulamento = informacaoDaPromocao.get("regulamento").toString();
            String dataSorteio = informacaoDaPromocao.get("dataSorteio").toString();
            // The trailing 'Z' marks UTC, so "2020-05-01T20:00:00Z" is 20:00 UTC whatever the
            // device's time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX");
            // Stays null if parsing fails; the promotion is still built and simply has no date.
            Date dataSorteioFormatada = null;

            try {
                dataSorteioFormatada = format.parse(dataSorteio);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String linkFoto = objetoJson.get("linkImagemPadrao").toString().replace("http://cdn.","http://");

            novaPromocao = new Promocao(nomePromocao, linkFoto);

            // Compares against the JSONObject.NULL sentinel, because a JSON null is stored as that
            // object and not as a Java null.
            if (objetoJson.get("quantidade") != JSONObject.NULL)
            {
                int quantidade = (int) objetoJson.get("quantidade");
                novaPromocao.setQtdeDeParticipantes(quantidade);
            }

            novaPromocao.setId(idPromocao);
            novaPromocao.setIdFanPage(idFanPage);
            novaPromocao.setNomeFanPage(nomeFanPage);
            novaPromocao.setRegulamento(regulamento);
            novaPromocao.setDescricao(descricao);
            novaPromocao.setDataSorteio(dataSorteioFormatada);
        }
        catch (JSONException e) { e.printStackTrace(); }
        // Null whenever a JSONException occurred above, so callers must check for it.
        return novaPromocao;
    }

    public void setDataSorteio(Date dataSorteio) {
        this.dataSorteio = dataSorteio;
    }

    public Date getDataSorteio() {
        return dataSorteio;
    }
}
