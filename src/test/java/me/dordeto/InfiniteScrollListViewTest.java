package me.dordeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ca.welnotra.widget.InfiniteScrollListAdapter;
import ca.welnotra.widget.InfiniteScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InfiniteScrollListViewTest extends TesteBase {

    private final List<Integer> paginas = new ArrayList<>();
    private final List<String> linhas = new ArrayList<>();
    private InfiniteScrollListView lista;

    private final InfiniteScrollListAdapter adapter = new InfiniteScrollListAdapter() {
        @Override
        protected void onScrollNext(int page) {
            paginas.add(page);
        }

        @Override
        public View getInfiniteScrollListView(int position, View convertView, ViewGroup parent) {
            TextView linha = new TextView(parent.getContext());
            linha.setText(linhas.get(position));
            return linha;
        }

        @Override
        public int getCount() {
            return linhas.size();
        }

        @Override
        public Object getItem(int position) {
            return linhas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    };

    private void chegaPagina(int tamanho) throws InterruptedException {
        lista.endOfList();
        for (int i = 0; i < tamanho; i++)
            linhas.add("linha " + linhas.size());
        adapter.notifyDataSetChanged();
        espere(() -> true);
    }

    @Test
    public void pedePaginasUmaDeCadaVezAteUmaVaziaERecomecaNoReset() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        lista = new InfiniteScrollListView(activity, null);
        lista.setLoadingView(new TextView(activity));
        activity.setContentView(lista);
        lista.setAdapter(adapter);
        espere(() -> true);
        assertEquals(List.of(0), paginas);
        assertEquals(1, lista.getFooterViewsCount());

        chegaPagina(2);
        assertEquals(List.of(0, 1), paginas);
        chegaPagina(0);
        espere(() -> true);
        assertEquals(List.of(0, 1), paginas);
        assertFalse(lista.hasMore());
        assertEquals(0, lista.getFooterViewsCount());

        linhas.clear();
        adapter.notifyDataSetChanged();
        adapter.reset();
        assertTrue(lista.hasMore());
        chegaPagina(1);
        assertEquals(List.of(0, 1, 1), paginas);
        assertEquals(1, lista.getFooterViewsCount());
    }
}
