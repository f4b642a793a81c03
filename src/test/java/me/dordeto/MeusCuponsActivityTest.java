package me.dordeto;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MeusCuponsActivityTest extends TesteBase {

    private static ListView lista(MeusCuponsActivity activity, int painel) {
        return (ListView) ((ViewGroup) activity.findViewById(painel)).getChildAt(0);
    }

    private static Set<Object> ids(ListView lista) {
        Set<Object> ids = new HashSet<>();
        for (int i = 0; i < lista.getCount() - lista.getFooterViewsCount(); i++)
            ids.add(lista.getItemAtPosition(i));
        return ids;
    }

    @Test
    public void listaAsPromocoesAtivasEEncerradasDoUsuario() throws Exception {
        entre("1008");
        leia("/api/participe?sid=" + SorteiemeApp.INSTANCE.getUsuario().getHash() + "&p=1");
        MeusCuponsActivity activity = Robolectric.buildActivity(MeusCuponsActivity.class).setup().get();
        ListView ativas = lista(activity, R.id.pnlAtivas);
        ListView encerradas = lista(activity, R.id.pnlEncerradas);
        espere(() -> ids(ativas).equals(Set.of(1L, 7L, 23L)) && ids(encerradas).equals(Set.of(15L)));
        assertEquals(3, ativas.getCount() - ativas.getFooterViewsCount());

        View ativa = ativas.getChildAt(0);
        assertEquals(View.GONE, ativa.findViewById(R.id.btnResultado).getVisibility());
        ativa.findViewById(R.id.btnVerDetalhes).performClick();
        Intent detalhes = proxima(activity);
        assertEquals(PromocaoActivity.class.getName(), detalhes.getComponent().getClassName());
        assertEquals(ativas.getItemAtPosition(0), ((Promocao) detalhes.getSerializableExtra("promocao")).getId());

        encerradas.getChildAt(0).findViewById(R.id.btnResultado).performClick();
        Intent resultado = proxima(activity);
        assertEquals(ResultadoPromocaoActivity.class.getName(), resultado.getComponent().getClassName());
        assertEquals("Passeio de balão", ((Promocao) resultado.getSerializableExtra("promocao")).getNome());
    }
}
