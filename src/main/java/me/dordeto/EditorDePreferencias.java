/*
 * Wraps one private SharedPreferences file obtained through the app singleton. salveAnuncios
 * stores the raw ad-config reply under "anuncios". obtenhaAnuncios parses it into a ResumoAnuncios
 * of Banner entries. Each obtenhaBanner method reparses that config, looks up one name and returns
 * the matching Banner. When the name is missing, it builds a default Banner with a fixed ad unit
 * code and a show flag, true for all but the interstitial.
 */
package me.dordeto;

import android.content.Context;
import android.content.SharedPreferences;

import me.dordeto.objetos.Banner;
import me.dordeto.objetos.ResumoAnuncios;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditorDePreferencias
{
	private static final String PREFERENCES = "DordetoMePreferences";
	
	public Context context;

	public SharedPreferences getSharedPreferences()
	{
		// Goes through the application singleton, so it works without the public context field
		// being set.
		return SorteiemeApp.INSTANCE.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
	
	public SharedPreferences.Editor getEditorSharedPreferences()
	{
		return getSharedPreferences().edit();
	}

	public void salveAnuncios(String resposta) {
		SharedPreferences.Editor editor = getEditorSharedPreferences();
		
		editor.putString("anuncios", resposta);
		
		// commit writes synchronously. Its boolean result is ignored.
		editor.commit();
	}

	/**
	 * A missing key yields an empty summary. The stored JSON needs an "anuncios" array of objects
	 * with "nome", "codigo" and "exibir". Any parse error ends the loop silently but keeps the
	 * banners already added. For example, if the third entry lacks "exibir", the first two are
	 * kept.
	 */
	public ResumoAnuncios obtenhaAnuncios() {
		String resposta = getSharedPreferences().getString("anuncios", null);
		ResumoAnuncios resumo = new ResumoAnuncios();
		
		if(resposta == null) {
			return resumo;
		}
		
		JSONObject json;
		try {
			json = new JSONObject(resposta);
			JSONArray anuncios = json.getJSONArray("anuncios");
			
			for (int i = 0; i < anuncios.length(); i++)
			{
	    		JSONObject jsonBanner = anuncios.getJSONObject(i);

	    		String jsDataNome = jsonBanner.getString("nome");
                String jsDataCodigo = jsonBanner.getString("codigo");
                Boolean deveExibir = jsonBanner.getBoolean("exibir");
                
                Banner banner = new Banner();
                
                banner.setNome(jsDataNome);
                banner.setCodigoAdMobs(jsDataCodigo);
                banner.setDeveExibir(deveExibir);
                
                resumo.adicione(banner);
			}
		} catch (Exception e) {
		}
		
		return resumo;
	}

	public void salve(Context ctx) {
		SharedPreferences.Editor editor = getEditorSharedPreferences();
	}
	
	public Banner obtenhaBannerPromocoes() {
		ResumoAnuncios anuncios = obtenhaAnuncios();
		// If the config has no entry with this name, a default is built below. That default has no
		// name set and is always shown.
		Banner banner = anuncios.obtenhaPorNome("promocoes_destaque");
		
		if(banner != null) return banner;
		
		Banner bannerPadrao = new Banner();
		
		bannerPadrao.setCodigoAdMobs("ca-app-pub-0000000000000000/0000000001");
		bannerPadrao.setDeveExibir(true);
		
		return bannerPadrao;
	}
	
	public Banner obtenhaBannerCupons() {
		ResumoAnuncios anuncios = obtenhaAnuncios();
		Banner banner = anuncios.obtenhaPorNome("meus_cupons");
		
		if(banner != null) return banner;
		
		Banner bannerPadrao = new Banner();
		
		bannerPadrao.setCodigoAdMobs("ca-app-pub-0000000000000000/0000000002");
		bannerPadrao.setDeveExibir(true);
		
		return bannerPadrao;
	}
	
	public Banner obtenhaBannerPromocao() {
		ResumoAnuncios anuncios = obtenhaAnuncios();
		Banner banner = anuncios.obtenhaPorNome("promocao");
		
		if(banner != null) return banner;
		
		Banner bannerPadrao = new Banner();
		
		bannerPadrao.setCodigoAdMobs("ca-app-pub-0000000000000000/0000000003");
		bannerPadrao.setDeveExibir(true);
		
		return bannerPadrao;
	}

	public Banner obtenhaBannerResultadoDaPromocao() {
		ResumoAnuncios anuncios = obtenhaAnuncios();
		// Uses the same stored name as obtenhaBannerConfirmacaoParticipacao. Only their default ad
		// unit codes differ.
		Banner banner = anuncios.obtenhaPorNome("participou_promocao");
		
		if(banner != null) return banner;
		
		Banner bannerPadrao = new Banner();
		
		bannerPadrao.setCodigoAdMobs("ca-app-pub-0000000000000000/0000000003");
		bannerPadrao.setDeveExibir(true);
		
		return bannerPadrao;
	}
	
	public Banner obtenhaBannerConfirmacaoParticipacao() {
		ResumoAnuncios anuncios = obtenhaAnuncios();
		Banner banner = anuncios.obtenhaPorNome("participou_promocao");
		
		if(banner != null) return banner;
		
		Banner bannerPadrao = new Banner();
		
		bannerPadrao.setCodigoAdMobs("ca-app-pub-0000000000000000/0000000004");
		bannerPadrao.setDeveExibir(true);
		
		return bannerPadrao;
	}
	
	public Banner obtenhaBannerTodasAsPromocoes() {
		ResumoAnuncios anuncios = obtenhaAnuncios();
		Banner banner = anuncios.obtenhaPorNome("todas_promocoes");
		
		if(banner != null) return banner;
		
		Banner bannerPadrao = new Banner();
		
		bannerPadrao.setCodigoAdMobs("ca-app-pub-0000000000000000/0000000005");
		bannerPadrao.setDeveExibir(true);
		
		return bannerPadrao;
	}
	
	public Banner obtenhaBannerInterstitial() {
		ResumoAnuncios anuncios = obtenhaAnuncios();
		// The lookup name is used exactly as stored. The default has the show flag off, so the
		// interstitial appears only when the saved config enables it.
		Banner banner = anuncios.obtenhaPorNome("interstial_promocao");
		
		if(banner != null) return banner;
		
		Banner bannerPadrao = new Banner();
		
		bannerPadrao.setCodigoAdMobs("ca-app-pub-0000000000000000/0000000006");
		bannerPadrao.setDeveExibir(false);
		
		return bannerPadrao;
	}
}
