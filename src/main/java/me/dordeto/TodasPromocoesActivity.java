/*
 * Screen listing all promotions, or those matching a search, ten at a time from the server.
 * onCreate builds the shared list, the adapter and the Volley queue. The adapter asks
 * carreguePagina for pages as the user scrolls, and each response is parsed into the shared list
 * before the adapter is refreshed. A search, from the intent's QUERY extra or the toolbar
 * SearchView, sets query; the toolbar search also cancels pending requests, empties the list and
 * restarts at page zero.
 */
package me.dordeto;

import android.app.SearchManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import ca.welnotra.widget.InfiniteScrollListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class TodasPromocoesActivity extends SorteimeBaseActivity {
    private ProgressBar progresso;
    private InfiniteScrollListView listaDePromocoes;
    private TodasAsPromocoesAdapter itemsAdapter;
    /**
     * The same instance the adapter reads; it is never reassigned after onCreate, only cleared and
     * filled.
     */
    private List<Promocao> promocoes;
    private RequestQueue queue;
    /**
     * Page size, sent as q; it also scales the page number into the i offset.
     */
    private final int TAMANHO_PAGINA = 10;
    /**
     * Current search text; null lists every promotion without the s parameter.
     */
    private String query;

    private AdView adView;
    private RelativeLayout pnlBanner;

    /**
     * Builds the request from the page number: i is the offset and q the page size, so page 2 asks
     * for i=20&q=10. When a search is set, its text is URL-encoded and added as s.
     */
    public void carreguePagina(int pagina) {
        String statusUrl = Utils.URL_SERVIDOR + "/api/promocoes?i=" + (TAMANHO_PAGINA * pagina) + "&q=" + TAMANHO_PAGINA;

        if(pagina>0 && !listaDePromocoes.hasMore()){

        }

        if (query != null)
            statusUrl += "&s=" + Uri.encode(query);

        JsonArrayRequest request = new JsonArrayRequest(statusUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    listaDePromocoes.endOfList();
                    // processePromocoes fills the shared list from the JSON array, and the rows
                    // appear only after notifyDataSetChanged. An exception here is printed and
                    // leaves the spinner visible.
                    Promocao.processePromocoes(response, promocoes);

                    itemsAdapter.notifyDataSetChanged();
                    progresso.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error, loading stops, the spinner is hidden and an alert
                // says the promotions could not be loaded.
                System.out.println("Erro");
                listaDePromocoes.endOfList();
                progresso.setVisibility(View.GONE);
                Utils.avise(TodasPromocoesActivity.this, "Falha de comunicação", "Não foi possível carregar as promoções.");
            }
        });

        // Tagged so that a new search drops the answer still due for the previous one.
        request.setTag(this);
        queue.add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.todas_promocoes);

        // A search started elsewhere arrives as QUERY and shapes both the title and the requests.
        query = getIntent().getStringExtra("QUERY");

        super.crieMenuLateral();
        crieBanner();

        getSupportActionBar().setTitle("Todas as Promoções");
        if (query != null)
            getSupportActionBar().setTitle("Buscando " + query);

        this.progresso = (ProgressBar) findViewById(R.id.progresso);

        listaDePromocoes = (InfiniteScrollListView) findViewById(R.id.listaDePromocoes);
        listaDePromocoes.setLoadingView(getLayoutInflater().inflate(R.layout.loading, null));

        // Created before the adapter, which keeps a reference to this exact list.
        promocoes = new ArrayList<Promocao>();
        queue = Volley.newRequestQueue(this);
        // Stays visible until the first response or error hides it.
        progresso.setVisibility(View.VISIBLE);
        itemsAdapter = new TodasAsPromocoesAdapter(this, promocoes);
        listaDePromocoes.setAdapter(itemsAdapter);

        listaDePromocoes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The position indexes the same list the adapter draws from.
                Promocao promocao = TodasPromocoesActivity.this.promocoes.get(position);
                IntentUtils.abraTelaPromocao(TodasPromocoesActivity.this, promocao);
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.principal, menu);

        // The SearchView is set up only on Honeycomb or later; older versions just get the
        // inflated menu.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

            // configure acesso ao widget de busca do menu, que agora é um SearchView
            MenuItem searchItem = menu.findItem(R.id.menu_search);
            final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            // Shows the current search, if any, in the field without submitting it.
            searchView.setQuery(query, false);
            searchView.setIconified(false);
            searchView.clearFocus(); // para não focar no searchView ao iniciar
            searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    busque(query);
                    searchView.clearFocus(); // para não abrir o teclado depois que atualizar a lista de promoções
                    // Returning false leaves the SearchView's default submit handling in place as
                    // well.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    System.out.println("Busca de promoções");
                    return false;
                }
            });
        }
        return true;
    }

    /**
     * Pending requests are cancelled before the list is cleared, and the adapter is emptied and
     * reset before page 0 is requested, so new results start at offset 0 in an empty list.
     */
    private void busque(String texto) {
        this.query = texto;
        queue.cancelAll(this);
        promocoes.clear();
        itemsAdapter.notifyDataSetChanged();
        itemsAdapter.reset();
        carreguePagina(0);
        if (query != null)
            getSupportActionBar().setTitle("Buscando " + query);
    }


    /**
     * Same banner pattern as the confirmation screen, using the settings for this screen; any
     * exception is printed and the screen carries on without an ad.
     */
    public void crieBanner() {

        try {
            EditorDePreferencias editorDePreferencias = new EditorDePreferencias();
            me.dordeto.objetos.Banner banner = editorDePreferencias.obtenhaBannerTodasAsPromocoes();

            if (!banner.isDeveExibir())
                return;

            adView = new AdView(this);
            adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
            adView.setAdUnitId(banner.getCodigoAdMobs());

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();
            adView.loadAd(adRequest);

            pnlBanner = (RelativeLayout) findViewById(R.id.pnlBanner);
            pnlBanner.addView(adView);
        } catch (Exception ex) {
            System.out.println("erro");
        }
    }
}
