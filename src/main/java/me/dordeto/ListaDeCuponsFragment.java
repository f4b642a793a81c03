package me.dordeto;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ca.welnotra.widget.InfiniteScrollListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * One paged list of the user's coupons, for the scope "ativas" or "encerradas".
 */
public class ListaDeCuponsFragment extends Fragment {

    private static final int TAMANHO_PAGINA = 10;

    private final List<Promocao> promocoes = new ArrayList<Promocao>();
    private InfiniteScrollListView listaDeCupons;
    private CuponsAdapter adapter;
    private RequestQueue queue;
    private String escopo;

    public static ListaDeCuponsFragment crie(String escopo) {
        Bundle argumentos = new Bundle();
        argumentos.putString("escopo", escopo);

        ListaDeCuponsFragment fragment = new ListaDeCuponsFragment();
        fragment.setArguments(argumentos);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        escopo = getArguments().getString("escopo");
        queue = Volley.newRequestQueue(getActivity());

        listaDeCupons = new InfiniteScrollListView(getActivity(), null);
        listaDeCupons.setLoadingView(inflater.inflate(R.layout.loading, null));
        adapter = new CuponsAdapter(this, promocoes, escopo);
        listaDeCupons.setAdapter(adapter);
        return listaDeCupons;
    }

    public void carreguePagina(int pagina) {
        String url = Utils.URL_SERVIDOR + "/api/cupons?sid=" + SorteiemeApp.INSTANCE.getUsuario().getHash()
                + "&escopo=" + escopo + "&i=" + (TAMANHO_PAGINA * pagina) + "&q=" + TAMANHO_PAGINA;

        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                listaDeCupons.endOfList();
                Promocao.processePromocoes(response, promocoes);
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("Erro");
            }
        });

        queue.add(request);
    }
}
