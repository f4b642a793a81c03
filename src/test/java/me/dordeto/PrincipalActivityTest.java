package me.dordeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class PrincipalActivityTest extends TesteBase {

    private static String proximaTela(Activity activity) throws InterruptedException {
        return proxima(activity).getComponent().getShortClassName();
    }

    @Test
    public void abreGuardaOsAnunciosEChegaATodasABuscaEAosCupons() throws Exception {
        PrincipalActivity activity = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
        espere(() -> new EditorDePreferencias().obtenhaAnuncios().obtenhaPorNome("meus_cupons") != null);
        assertEquals("ca-app-pub-1111111111111111/2", new EditorDePreferencias().obtenhaBannerCupons().getCodigoAdMobs());

        activity.findViewById(R.id.btnTodasPromocoes).performClick();
        assertEquals(".TodasPromocoesActivity", proximaTela(activity));
        activity.findViewById(R.id.btnMeusCupons).performClick();
        assertEquals(".TelaLoginActivity", proximaTela(activity));
        entre("5001");
        activity.findViewById(R.id.btnMeusCupons).performClick();
        assertEquals(".MeusCuponsActivity", proximaTela(activity));

        busca(activity.getWindow().getDecorView()).setQuery("kit", true);
        assertEquals("kit", proxima(activity).getStringExtra("QUERY"));
    }

    @Test
    public void menuLateralChegaATodasAsTelas() throws Exception {
        entre("5001");
        TodasPromocoesActivity activity = Robolectric.buildActivity(TodasPromocoesActivity.class).setup().get();
        ViewGroup conteudo = activity.findViewById(android.R.id.content);
        ListView menu = (ListView) conteudo.getChildAt(conteudo.getChildCount() - 1);
        assertFalse(menu.isShown());
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(menu.isShown());

        String[] telas = {".PrincipalActivity", ".TodasPromocoesActivity", ".MeusCuponsActivity"};
        for (int i = 0; i < telas.length; i++) {
            menu.performItemClick(null, i, i);
            assertEquals(telas[i], proximaTela(activity));
        }
    }

    @Test
    public void bannersSeguemAConfiguracaoGuardadaOuOPadrao() throws Exception {
        EditorDePreferencias editor = new EditorDePreferencias();
        assertEquals("ca-app-pub-0000000000000000/0000000003", editor.obtenhaBannerPromocao().getCodigoAdMobs());
        assertFalse(editor.obtenhaBannerInterstitial().isDeveExibir());
        PrincipalActivity comPadrao = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
        assertEquals(1, ((ViewGroup) comPadrao.findViewById(R.id.pnlBanner)).getChildCount());
        espere(() -> editor.obtenhaAnuncios().obtenhaPorNome("meus_cupons") != null);
        servidor.pare();

        editor.salveAnuncios("{\"anuncios\":[{\"nome\":\"promocao\",\"codigo\":\"X\",\"exibir\":true},"
                + "{\"nome\":\"promocoes_destaque\",\"codigo\":\"Y\",\"exibir\":false},"
                + "{\"nome\":\"meus_cupons\",\"codigo\":\"Z\"},{\"nome\":\"todas_promocoes\",\"codigo\":\"W\",\"exibir\":true}]}");
        assertEquals("X", editor.obtenhaBannerPromocao().getCodigoAdMobs());
        assertEquals("ca-app-pub-0000000000000000/0000000002", editor.obtenhaBannerCupons().getCodigoAdMobs());
        assertEquals("ca-app-pub-0000000000000000/0000000005", editor.obtenhaBannerTodasAsPromocoes().getCodigoAdMobs());
        PrincipalActivity semBanner = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) semBanner.findViewById(R.id.pnlBanner)).getChildCount());
    }
}
