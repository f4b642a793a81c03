/*
 * Opens the confirmation screen for promotion 2 as a signed-in user and checks its message, the
 * analytics event, the fan-page link and the back button.
 */
package me.dordeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class TelaConfirmacaoParticipacaoActivityTest extends TesteBase {

    @Test
    public void mostraAMensagemAbreAFanPageEnviaOEventoEVolta() throws Exception {
        entre("5001");
        Intent intent = new Intent(SorteiemeApp.INSTANCE, TelaConfirmacaoParticipacaoActivity.class).putExtra("promocao", promocao(2));
        TelaConfirmacaoParticipacaoActivity activity = Robolectric.buildActivity(TelaConfirmacaoParticipacaoActivity.class, intent).setup().get();

        assertTrue(texto(activity, R.id.lblMensagemSucesso).endsWith("curta a página Café Aroma."));
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("action=PARTICIPOU"));

        activity.findViewById(R.id.btnCurtirPagina2).performClick();
        assertEquals("fb://page/2002", proxima(activity).getDataString());

        activity.findViewById(R.id.btnVoltar).performClick();
        assertTrue(activity.isFinishing());
    }
}
