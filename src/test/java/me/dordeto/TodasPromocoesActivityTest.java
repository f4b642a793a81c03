/*
 * Checks the all-promotions list: pages load as the list scrolls to its end, a tap opens the
 * chosen promotion, a search from the intent or the search box lists only matching titles, and a
 * missing server gives an alert and hides the progress view.
 */
package me.dordeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

import ca.welnotra.widget.InfiniteScrollListView;

public class TodasPromocoesActivityTest extends TesteBase {

    private static int linhas(ListView lista) {
        // The count includes any footer views, which hold no promotion.
        return lista.getCount() - lista.getFooterViewsCount();
    }

    private static Set<String> titulos(ListView lista) {
        Set<String> titulos = new HashSet<>();
        for (int i = 0; i < linhas(lista); i++)
            titulos.add(((Promocao) lista.getItemAtPosition(i)).getNome());
        return titulos;
    }

    @Test
    public void paginasChegamAoRolarEUmToqueAbreAPromocao() throws Exception {
        TodasPromocoesActivity activity = Robolectric.buildActivity(TodasPromocoesActivity.class).setup().get();
        InfiniteScrollListView lista = activity.findViewById(R.id.listaDePromocoes);

        espere(() -> linhas(lista) == 10);
        while (lista.hasMore()) {
            int antes = linhas(lista);
            // Selecting the last row scrolls to the end to ask for the next page; the wait also
            // stops once hasMore is false, so a last load that adds no rows does not fail the
            // test.
            lista.setSelection(antes - 1);
            espere(() -> linhas(lista) > antes || !lista.hasMore());
        }
        assertEquals(23, linhas(lista));
        // A set drops repeated titles, so a size equal to the row count shows that no row came
        // twice.
        assertEquals(23, titulos(lista).size());

        // Clicks the third row, with no view given.
        lista.performItemClick(null, 2, 0);
        Intent intent = proxima(activity);
        assertEquals(PromocaoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(((Promocao) lista.getItemAtPosition(2)).getId(), ((Promocao) intent.getSerializableExtra("promocao")).getId());
    }

    @Test
    public void buscaListaSoAsPromocoesQueCombinam() throws Exception {
        Intent intent = new Intent(SorteiemeApp.INSTANCE, TodasPromocoesActivity.class).putExtra("QUERY", "kit");
        TodasPromocoesActivity activity = Robolectric.buildActivity(TodasPromocoesActivity.class, intent).setup().get();
        InfiniteScrollListView lista = activity.findViewById(R.id.listaDePromocoes);
        espere(() -> titulos(lista).equals(Set.of("Kit de cafés especiais", "Kit de cosméticos")));
        assertEquals("Buscando kit", activity.getSupportActionBar().getTitle());

        busca(activity.getWindow().getDecorView()).setQuery("cafe", true);
        // The test server ignores case and accents, so cafe matches cafés, café and Cafeteira;
        // exactly 3 rows shows that the new search replaced the old list.
        espere(() -> titulos(lista).equals(Set.of("Kit de cafés especiais", "Cesta de café da manhã", "Cafeteira elétrica")));
        assertEquals(3, linhas(lista));
        assertEquals("Buscando cafe", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void semBackendAvisaETiraOProgresso() throws Exception {
        servidor.pare();
        TodasPromocoesActivity activity = Robolectric.buildActivity(TodasPromocoesActivity.class).setup().get();
        espere(() -> "Não foi possível carregar as promoções.".equals(mensagemDoAlerta()));
        assertEquals(View.GONE, activity.findViewById(R.id.progresso).getVisibility());
    }
}
