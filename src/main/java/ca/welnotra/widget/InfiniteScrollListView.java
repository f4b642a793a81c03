package ca.welnotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that asks its InfiniteScrollListAdapter for the next page whenever it stands at its
 * last row, showing the loading view at the bottom while the page is awaited.
 */
public class InfiniteScrollListView extends ListView {

    private View loadingView;
    private InfiniteScrollListAdapter adapter;

    public InfiniteScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = (InfiniteScrollListAdapter) adapter;
        this.adapter.setInfiniteListPageListener(new InfiniteScrollListPageListener() {
            @Override
            public void endOfList() {
                if (loadingView != null)
                    removeFooterView(loadingView);
            }

            @Override
            public void hasMore() {
                if (loadingView != null && getFooterViewsCount() == 0)
                    addFooterView(loadingView, null, false);
            }
        });
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem + visibleItemCount >= totalItemCount)
                    InfiniteScrollListView.this.adapter.chegouAoFim();
            }
        });
    }

    /**
     * The page asked has arrived: the wait ends, not the paging.
     */
    public void endOfList() {
        adapter.chegouPagina();
    }

    /**
     * False once a page has added no rows.
     */
    public boolean hasMore() {
        return adapter.temMais();
    }
}
