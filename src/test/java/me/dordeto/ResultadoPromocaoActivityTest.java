/*
 * Checks the result screen of a drawn promotion: a signed-in user opens it with a promotion
 * fetched from the test server, the winner count and rows appear, a second opening lists the same
 * winners, and tapping a row opens that winner's Facebook page.
 */
package me.dordeto;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ResultadoPromocaoActivityTest extends TesteBase {

    /**
     * Builds the activity through setup, so it is created, started and resumed with the promotion
     * that the app parses from /api/promocao.
     */
    private ResultadoPromocaoActivity abra(long id) throws Exception {
        Intent intent = new Intent(SorteiemeApp.INSTANCE, ResultadoPromocaoActivity.class).putExtra("promocao", promocao(id));
        return Robolectric.buildActivity(ResultadoPromocaoActivity.class, intent).setup().get();
    }

    @Test
    public void mostraOsGanhadoresSempreOsMesmosEAbreOPerfil() throws Exception {
        entre("5001");
        ResultadoPromocaoActivity activity = abra(4);
        espere(() -> texto(activity, R.id.lblQtdeGanhadores).equals("2 ganhadores"));
        ListView lista = activity.findViewById(R.id.listaDeSorteados);
        espere(() -> lista.getChildCount() == 2);
        Usuario ganhador = (Usuario) lista.getItemAtPosition(1);
        assertEquals(ganhador.getNome(), ((TextView) lista.getChildAt(1).findViewById(R.id.nome)).getText().toString());

        // The test server draws a promotion's winners on the first /api/resultado call and keeps
        // them, so within one test both screens get the same list.
        ResultadoPromocaoActivity denovo = abra(4);
        ListView mesma = denovo.findViewById(R.id.listaDeSorteados);
        espere(() -> mesma.getChildCount() == 2);
        assertEquals(ganhador.getIdFacebook(), ((Usuario) mesma.getItemAtPosition(1)).getIdFacebook());

        lista.performItemClick(lista.getChildAt(1), 1, 1);
        assertEquals("https://www.facebook.com/" + ganhador.getIdFacebook(), proxima(activity).getDataString());
    }

    @Test
    public void umSoGanhadorNoSingular() throws Exception {
        entre("5001");
        ResultadoPromocaoActivity activity = abra(6);
        espere(() -> texto(activity, R.id.lblQtdeGanhadores).equals("1 ganhador"));
    }
}
