// Stand-in for the app's backend (Utils.URL_SERVIDOR), which can't be had: a small working server
// on com.sun.net.httpserver, with the promotions, people, cities and ad configuration of
// dados.json beside it. Tests and the start example run it on 127.0.0.1 at a free port.
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Servidor {

    private static final String PASTA = "stubs/java/servidor/";

    private final HttpServer http;
    private final JSONObject dados;
    private final List<String> cidades = new ArrayList<>();
    private final Map<String, JSONObject> pessoas = new HashMap<>();
    private final Map<String, JSONObject> usuarios = new HashMap<>();
    private final Map<String, String> sessoes = new HashMap<>();
    private final Map<Long, List<String>> participantes = new HashMap<>();
    private final Map<Long, JSONArray> sorteados = new HashMap<>();

    private Servidor() throws IOException, JSONException {
        dados = new JSONObject(new String(Files.readAllBytes(Paths.get(PASTA + "dados.json")), StandardCharsets.UTF_8));
        JSONArray lista = dados.getJSONArray("pessoas");
        for (int i = 0; i < lista.length(); i++)
            pessoas.put(lista.getJSONObject(i).getString("id"), lista.getJSONObject(i));
        for (int i = 0; i < dados.getJSONArray("cidades").length(); i++)
            cidades.add(dados.getJSONArray("cidades").getString(i));
        for (JSONObject promocao : promocoes()) {
            List<String> ids = new ArrayList<>();
            JSONArray inscritos = promocao.getJSONArray("participantes");
            for (int i = 0; i < inscritos.length(); i++)
                ids.add(inscritos.getString(i));
            participantes.put(promocao.getLong("id"), ids);
        }

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::atenda);
        http.start();
    }

    public static Servidor inicie() throws IOException, JSONException {
        return new Servidor();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void pare() {
        http.stop(0);
    }

    private void atenda(HttpExchange troca) throws IOException {
        String caminho = troca.getRequestURI().getPath();
        Map<String, String> p = parametros(troca.getRequestURI().getRawQuery());
        try {
            if (caminho.startsWith("/imagens/")) {
                envie(troca, 200, "image/png", Files.readAllBytes(Paths.get(PASTA + "promocao.png")));
                return;
            }
            if (troca.getRequestMethod().equals("POST"))
                p.putAll(parametros(new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));

            Object resposta = responda(caminho, p);
            if (resposta == null)
                envie(troca, 404, "text/plain", new byte[0]);
            else
                envie(troca, 200, "application/json; charset=utf-8", resposta.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
            envie(troca, 500, "text/plain", new byte[0]);
        }
    }

    private Object responda(String caminho, Map<String, String> p) throws JSONException {
        String userId = sessoes.get(p.get("sid"));
        JSONObject usuario = usuarios.get(userId);
        switch (caminho) {
            case "/api/login":
                return login(p.get("userId"), p.get("accessToken"));
            case "/api/dadosUsuario":
                if (usuario == null)
                    return erro("Sessão inválida");
                return new JSONObject().put("cidade", usuario.get("cidade")).put("cpf", usuario.get("cpf"));
            case "/api/salveCidadeDoUsuario":
                return salvePerfil(usuario, p.get("cidade"), p.get("cpf"));
            case "/localizacao/typeaheadCidades2":
                JSONArray sugestoes = new JSONArray();
                for (String cidade : cidades)
                    if (contem(cidade, p.get("q")))
                        sugestoes.put(new JSONObject().put("datum", cidade));
                return sugestoes;
            case "/api/promocoes":
                List<JSONObject> encontradas = new ArrayList<>();
                for (JSONObject promocao : promocoes())
                    if (contem(promocao.getString("titulo"), p.get("s")))
                        encontradas.add(promocao);
                return pagina(encontradas, p);
            case "/api/promocao":
                JSONObject promocao = promocao(p.get("p"));
                return promocao == null ? null : json(promocao);
            case "/api/participe":
                return participe(userId, promocao(p.get("p")));
            case "/api/resultado":
                return resultado(usuario, promocao(p.get("p")));
            case "/api/cupons":
                if (usuario == null)
                    return null;
                List<JSONObject> cupons = new ArrayList<>();
                for (JSONObject cupom : promocoes())
                    if (participantes.get(cupom.getLong("id")).contains(userId)
                            && sorteioRealizado(cupom) == "encerradas".equals(p.get("escopo")))
                        cupons.add(cupom);
                return pagina(cupons, p);
            case "/api/anuncios":
                return new JSONObject().put("anuncios", dados.getJSONArray("anuncios"));
            default:
                return null;
        }
    }

    private JSONObject login(String userId, String accessToken) throws JSONException {
        if (userId == null || userId.isEmpty() || accessToken == null || accessToken.isEmpty())
            return erro("Login do Facebook inválido");

        JSONObject usuario = usuarios.get(userId);
        if (usuario == null) {
            usuario = new JSONObject().put("id", usuarios.size() + 1).put("userId", userId)
                    .put("cidade", JSONObject.NULL).put("cpf", JSONObject.NULL);
            usuarios.put(userId, usuario);
            if (!pessoas.containsKey(userId))
                pessoas.put(userId, new JSONObject().put("id", userId).put("nome", userId)
                        .put("linkFoto", "http://graph.facebook.com/" + userId + "/picture"));
        }
        String chave = UUID.randomUUID().toString();
        sessoes.put(chave, userId);
        usuario.put("chave", chave);
        return new JSONObject().put("sucesso", true).put("mensagem", "Login realizado").put("objeto", usuario);
    }

    private JSONObject salvePerfil(JSONObject usuario, String cidade, String cpf) throws JSONException {
        if (usuario == null)
            return erro("Sessão inválida");
        if (cpf == null || !cpfValido(cpf.replaceAll("[^0-9]", "")))
            return erro("CPF inválido");
        if (!cidades.contains(cidade))
            return erro("Cidade não encontrada");

        usuario.put("cidade", cidade).put("cpf", cpf);
        return new JSONObject().put("sucesso", true);
    }

    static boolean cpfValido(String cpf) {
        if (cpf.length() != 11 || cpf.chars().distinct().count() == 1)
            return false;
        for (int n = 9; n <= 10; n++) {
            int soma = 0;
            for (int i = 0; i < n; i++)
                soma += (cpf.charAt(i) - '0') * (n + 1 - i);
            if (soma * 10 % 11 % 10 != cpf.charAt(n) - '0')
                return false;
        }
        return true;
    }

    private JSONObject participe(String userId, JSONObject promocao) throws JSONException {
        if (userId == null)
            return erro("Sessão inválida");
        if (promocao == null)
            return erro("Promoção não encontrada");
        if (sorteioRealizado(promocao))
            return erro("O sorteio desta promoção já foi realizado");

        List<String> inscritos = participantes.get(promocao.getLong("id"));
        if (inscritos.contains(userId))
            return new JSONObject().put("sucesso", false).put("impedimento", new JSONObject().put("name", "JA_PARTICIPA"));
        inscritos.add(userId);
        return new JSONObject().put("sucesso", true);
    }

    /**
     * Once the draw date has passed, the winners are drawn once among the participants and kept.
     */
    private JSONObject resultado(JSONObject usuario, JSONObject promocao) throws JSONException {
        if (usuario == null)
            return erro("Sessão inválida");
        if (promocao == null || !sorteioRealizado(promocao))
            return erro("O sorteio ainda não foi realizado");

        long id = promocao.getLong("id");
        if (!sorteados.containsKey(id)) {
            List<String> inscritos = new ArrayList<>(participantes.get(id));
            Collections.shuffle(inscritos);
            JSONArray ganhadores = new JSONArray();
            for (String pessoa : inscritos.subList(0, Math.min(promocao.getInt("premios"), inscritos.size())))
                ganhadores.put(pessoas.get(pessoa));
            sorteados.put(id, ganhadores);
        }
        return new JSONObject().put("resultado", new JSONObject().put("qtdSorteados", sorteados.get(id).length()))
                .put("sorteados", sorteados.get(id));
    }

    private List<JSONObject> promocoes() throws JSONException {
        List<JSONObject> lista = new ArrayList<>();
        JSONArray todas = dados.getJSONArray("promocoes");
        for (int i = 0; i < todas.length(); i++)
            lista.add(todas.getJSONObject(i));
        return lista;
    }

    private JSONObject promocao(String id) throws JSONException {
        for (JSONObject promocao : promocoes())
            if (String.valueOf(promocao.getLong("id")).equals(id))
                return promocao;
        return null;
    }

    /**
     * Draw dates are kept in days from today, at 20:00 UTC, so the data never ages.
     */
    private static LocalDateTime dataSorteio(JSONObject promocao) throws JSONException {
        return LocalDate.now(ZoneOffset.UTC).plusDays(promocao.getInt("dias")).atTime(20, 0);
    }

    private static boolean sorteioRealizado(JSONObject promocao) throws JSONException {
        return dataSorteio(promocao).isBefore(LocalDateTime.now(ZoneOffset.UTC));
    }

    private JSONObject json(JSONObject promocao) throws JSONException {
        JSONObject info = new JSONObject(promocao, new String[]{"id", "titulo", "idFanpage", "descricao", "nomeFanpage", "regulamento"});
        info.put("dataSorteio", dataSorteio(promocao).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")));
        return new JSONObject().put("promocao", info)
                .put("linkImagemPadrao", getUrl() + "/imagens/" + promocao.getLong("id") + ".png")
                .put("quantidade", participantes.get(promocao.getLong("id")).size());
    }

    private JSONArray pagina(List<JSONObject> promocoes, Map<String, String> p) throws JSONException {
        int inicio = Integer.parseInt(p.get("i"));
        JSONArray pagina = new JSONArray();
        for (JSONObject promocao : promocoes.subList(Math.min(inicio, promocoes.size()),
                Math.min(inicio + Integer.parseInt(p.get("q")), promocoes.size())))
            pagina.put(json(promocao));
        return pagina;
    }

    private static JSONObject erro(String mensagem) throws JSONException {
        return new JSONObject().put("sucesso", false).put("mensagem", mensagem);
    }

    /**
     * Whether the text holds the search, with no regard to case or accents; no search holds all.
     */
    private static boolean contem(String texto, String busca) {
        return busca == null || semAcentos(texto).contains(semAcentos(busca));
    }

    private static String semAcentos(String texto) {
        return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }

    private static Map<String, String> parametros(String texto) {
        Map<String, String> parametros = new HashMap<>();
        if (texto != null)
            for (String par : texto.split("&")) {
                String[] partes = par.split("=", 2);
                if (partes.length == 2)
                    parametros.put(URLDecoder.decode(partes[0], StandardCharsets.UTF_8), URLDecoder.decode(partes[1], StandardCharsets.UTF_8));
            }
        return parametros;
    }

    private static void envie(HttpExchange troca, int codigo, String tipo, byte[] corpo) throws IOException {
        troca.getResponseHeaders().set("Content-Type", tipo);
        troca.sendResponseHeaders(codigo, corpo.length == 0 ? -1 : corpo.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(corpo);
        }
    }
}
