/*
 * Shows a finished promotion and its winners. onCreate needs a Serializable "promocao" extra and a
 * logged-in user. It fills the header views from that object at once and sends one Volley request
 * for the result. The response fills ganhadores, which backs the ListView adapter and is indexed
 * again by the click handler to open a winner's Facebook profile. The winner count label comes
 * from the server's qtdSorteados, not from the list size.
 */
package me.dordeto;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.appnext.appnextsdk.Appnext;
import com.facebook.share.widget.LikeView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import me.dordeto.objetos.Banner;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultadoPromocaoActivity extends SorteimeBaseActivity {

    private Promocao promocao;
    private LikeView likeView2;
    private LikeView likeView;
    private ImageView capa;
    private TextView lblNome;
    private TextView lblParticipantes;
    private TextView lblFanPage;
    private TextView lblFanPage2;
    private TextView lblQtdeGanhadores;
    private TextView lblDataSorteio;
    private Button btnQueroParticipar;
    private View pnlCurtirFanPageAposParticipar;
    private ProgressBar progressoBotaoQueroParticipar;
    private TextView txtDescricao;
    private TextView txtRegulamento;
    private RequestQueue queue;
    private ScrollView pnlScroll;
    /**
     * Filled only by the result callback. Click positions match list indexes because the adapter
     * is given this same list.
     */
    private ArrayList<Usuario> ganhadores;
    private RelativeLayout pnlBanner;
    private AdView adView;
    private Appnext appnext;
    private ListView listaDeSorteados;

    /**
     * Same banner logic as the promotion screen, but with the result screen's settings. Any
     * exception only prints "erro".
     */
    public void crieBanner()
    {
        try
        {
            EditorDePreferencias editor = new EditorDePreferencias();
            Banner configuracao = editor.obtenhaBannerResultadoDaPromocao();

            if(configuracao.isDeveExibir())
            {
                adView = new AdView(this);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId(configuracao.getCodigoAdMobs());

                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .build();

                adView.loadAd(adRequest);

                pnlBanner = (RelativeLayout) findViewById(R.id.pnlBanner);
                pnlBanner.addView(adView);
            }
        }
        catch (Exception ex)
        {
            System.out.println("erro");
        }
    }

    /**
     * Probes for the Facebook app package; when it is absent, getPackageInfo throws and the web
     * profile URL is used instead.
     */
    public static Intent getOpenFacebookIntent(Context context, String id) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/"+id));

        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/"+id));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.resultado_promocao);
        super.crieMenuLateral();

        crieBanner();

        ganhadores = new ArrayList<>();

        // Must be present, because the next line reads its name.
        promocao = (Promocao) getIntent().getSerializableExtra("promocao");

        getSupportActionBar().setTitle("Promoção " + promocao.getNome());

        queue = Volley.newRequestQueue(this);

        capa = (ImageView) findViewById(R.id.capa);
        lblNome = (TextView) findViewById(R.id.descricao);
        lblParticipantes = (TextView) findViewById(R.id.lblParticipantes);
        lblDataSorteio = (TextView) findViewById(R.id.lblDataSorteio);
        Picasso.with(this).load(promocao.getFoto()).into(capa);
        lblNome.setText(promocao.getNome());
        lblParticipantes.setText(Html.fromHtml("<b>"+promocao.getQtdeDeParticipantes()+"</b> participantes"));

        lblFanPage = (TextView) findViewById(R.id.lblFanPage);
        likeView =  (LikeView) findViewById(R.id.btnCurtirPagina);

        // Points the like button at the fan page id, as a page object.
        likeView.setObjectIdAndType(promocao.getIdFanPage(), LikeView.ObjectType.PAGE);
        likeView.setLikeViewStyle(LikeView.Style.BOX_COUNT);
        likeView.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.INLINE);

        lblFanPage.setText("Promoção criada por "+promocao.getNomeFanPage());

        progressoBotaoQueroParticipar = (ProgressBar) findViewById(R.id.progressoBotaoQueroParticipar);


        lblQtdeGanhadores = (TextView) findViewById(R.id.lblQtdeGanhadores);
        pnlScroll = (ScrollView) findViewById(R.id.pnlScroll);

        SimpleDateFormat formataDataSorteio = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        lblDataSorteio.setText(Html.fromHtml("Sorteio: <b>"+formataDataSorteio.format(promocao.getDataSorteio())+"</b>"));

        listaDeSorteados = (ListView) findViewById(R.id.listaDeSorteados);

        listaDeSorteados.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {

                    Usuario ganhador = ganhadores.get(pos);

                try
                {
                    Intent intent = ResultadoPromocaoActivity.getOpenFacebookIntent(ResultadoPromocaoActivity.this,ganhador.getIdFacebook());
                    startActivity(intent);
                }
                catch (Exception ex)
                {
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    customTabsIntent.launchUrl(ResultadoPromocaoActivity.this, Uri.parse("https://m.facebook.com/"+ganhador.getIdFacebook()));
                }
            }
        });

        // Needs a logged-in user, since this screen does no login check of its own.
        String hash = SorteiemeApp.INSTANCE.getUsuario().getHash();
        String url = Utils.URL_SERVIDOR+"/api/resultado?sid="+hash+"&p="+promocao.getId();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // The count lives under "resultado", while the winner array sits at
                            // the top level under "sorteados".
                            JSONObject resultado = response.getJSONObject("resultado");
                            int qtdSorteados = resultado.getInt("qtdSorteados");
                            JSONArray listaDeGanhadores = response.getJSONArray("sorteados");

                            for(int contador=0; contador<listaDeGanhadores.length(); contador++)
                            {
                                JSONObject infoGanhador = listaDeGanhadores.getJSONObject(contador);
                                String nome = infoGanhador.getString("nome");
                                String linkFoto = infoGanhador.getString("linkFoto").replace("http:/","https:/");
                                String id = infoGanhador.getString("id");

                                Usuario ganhador = new Usuario();
                                ganhador.setNome(nome);
                                ganhador.setFoto(linkFoto);
                                ganhador.setIdFacebook(id);
                                ganhadores.add(ganhador);
                            }

                            ListaDeGanhadoresAdapter adapter = new ListaDeGanhadoresAdapter(ResultadoPromocaoActivity.this,
                                    ganhadores);

                            listaDeSorteados.setAdapter(adapter);

                            // Picks singular or plural, e.g. 1 gives "1 ganhador" and 3 gives "3
                            // ganhadores".
                            if(qtdSorteados == 1)
                                lblQtdeGanhadores.setText("1 ganhador");
                            else
                                lblQtdeGanhadores.setText(qtdSorteados+" ganhadores");
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            Utils.avise(ResultadoPromocaoActivity.this, "Erro", "Não foi possível ler o resultado.");
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                System.out.println("Erro");
                Utils.avise(ResultadoPromocaoActivity.this, "Falha de comunicação", "Não foi possível carregar o resultado.");
            }
        });

        queue.add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The queue is always created in onCreate here, so no null test is needed.
        queue.stop();
    }

    private int obtenhaPadding(int paddingDp)
    {
        float density = SorteiemeApp.INSTANCE.getResources().getDisplayMetrics().density;
        return (int)(paddingDp * density);
    }

    /**
     * Posting defers the scroll until pending layout has run, so fullScroll reaches the real
     * bottom.
     */
    private void roleAteFim()
    {
        pnlScroll.post(new Runnable() {
            @Override
            public void run() {
                pnlScroll.fullScroll(View.FOCUS_DOWN);
            }
        });
    }
}
