package me.dordeto;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/**
 * The launcher: the featured promotions' banner, the search and the ways to all promotions and
 * to the coupons. It stores the backend's ad configuration for every screen's banner.
 */
public class PrincipalActivity extends SorteimeBaseActivity {

    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.principal);
        super.crieMenuLateral();

        crieBanner(new EditorDePreferencias().obtenhaBannerPromocoes());

        queue = Volley.newRequestQueue(this);
        obtenhaAnuncios();

        findViewById(R.id.btnTodasPromocoes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.abraTelaTodasPromocoes(PrincipalActivity.this);
            }
        });

        findViewById(R.id.btnMeusCupons).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.abraTelaCupons(PrincipalActivity.this);
            }
        });
    }

    private void obtenhaAnuncios() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Utils.URL_SERVIDOR + "/api/anuncios", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        new EditorDePreferencias().salveAnuncios(response.toString());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("Erro");
            }
        });
        queue.add(request);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.principal, menu);

        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                IntentUtils.abraTelaTodasPromocoes(PrincipalActivity.this, query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        return true;
    }
}
