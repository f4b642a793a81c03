package ca.welnotra.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of an InfiniteScrollListView: asks its pages 0, 1, 2… through onScrollNext, one at a
 * time, until a page adds no rows.
 */
public abstract class InfiniteScrollListAdapter extends BaseAdapter {

    private int pagina;
    private int linhasAntesDaPagina = -1;
    private boolean carregando;
    private boolean temMais = true;
    private InfiniteScrollListPageListener listener;

    protected abstract void onScrollNext(int page);

    public abstract View getInfiniteScrollListView(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getInfiniteScrollListView(position, convertView, parent);
    }

    void setInfiniteListPageListener(InfiniteScrollListPageListener listener) {
        this.listener = listener;
    }

    /**
     * The list stands at its last row: the next page is asked, unless one is awaited or the page
     * before added no rows.
     */
    void chegouAoFim() {
        if (carregando || !temMais)
            return;

        if (getCount() == linhasAntesDaPagina) {
            temMais = false;
            return;
        }

        linhasAntesDaPagina = getCount();
        carregando = true;
        listener.hasMore();
        onScrollNext(pagina++);
    }

    /**
     * The page awaited has arrived; its rows follow.
     */
    void chegouPagina() {
        carregando = false;
        listener.endOfList();
    }

    boolean temMais() {
        return temMais;
    }

    /**
     * Starts again at page 0, which the caller asks for itself: its arrival ends the wait as any
     * other page's does.
     */
    public void reset() {
        pagina = 1;
        linhasAntesDaPagina = getCount();
        temMais = true;
        carregando = true;
        listener.hasMore();
    }
}
