/*
 * Shows one promotion and lets the logged-in user join it. onCreate takes the promotion from a
 * Serializable extra, or else takes an id from a deep link path or an "ID_PROMOCAO" extra. Without
 * a logged-in user it opens login instead and finishes. Otherwise it binds the views, then either
 * shows the promotion right away or fetches it with Volley and shows it when the answer arrives.
 * The promocao field is shared by the click handlers, participe and exibaDialogo. A separate
 * profile request may open a completion dialog, and joining goes through participe, which marks
 * the button "Participando" or restores it.
 */
package me.dordeto;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import me.dordeto.objetos.Banner;

import org.json.JSONException;
import org.json.JSONObject;

public class PromocaoActivity extends SorteimeBaseActivity implements CompletarPerfilDialog.NoticeDialogListener
{
    /**
     * Set from the Intent extra or by obtenhaPromocao's response; the fan page click handlers
     * check it for null.
     */
    private Promocao promocao;
    private Button likeView;
    private ImageView capa;
    private TextView lblNome;
    private TextView lblParticipantes;
    private TextView lblFanPage;
    private TextView lblFanPage2;
    private TextView lblDataSorteio;
    private Button btnQueroParticipar;
    private View pnlCurtirFanPageAposParticipar;
    private ProgressBar progressoBotaoQueroParticipar;
    private TextView txtDescricao;
    private TextView txtRegulamento;
    /**
     * Created only after the login check passes. All three requests go through it, and it is
     * stopped in onDestroy.
     */
    private RequestQueue queue;
    private ScrollView pnlScroll;
    private RelativeLayout pnlBanner;
    private AdView adView;
    private Appnext appnext;

    /**
     * Reads this screen's banner settings and, when they say to show one, adds a smart-size AdMob
     * banner to pnlBanner. Any exception only prints "erro", and the screen carries on without an
     * ad.
     */
    public void crieBanner()
    {
        try
        {
            EditorDePreferencias editor = new EditorDePreferencias();
            Banner configuracao = editor.obtenhaBannerPromocao();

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
     * Builds a view intent for the Facebook app's page URI and falls back to the web page URL only
     * if building it throws. The flag marks the started screen to be cleared when the task is
     * reset.
     */
    public static Intent getOpenFacebookIntent(Context context, String id) {
        Intent t;
        try {
            t = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + id));

        } catch (Exception e) {
            t = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/"+id));
        }
        t.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        return t;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Uri deepLink = getIntent().getData();

        String idPromocao_textoCompleto = "";

        if(getIntent().hasExtra("promocao"))
            promocao = (Promocao) getIntent().getSerializableExtra("promocao");

        if(deepLink != null)
        {
            // Takes the id from the link path, e.g. "/tab/promocao/123" becomes "123". replaceAll
            // takes a regex, but this pattern has no special characters, so every literal
            // occurrence is removed.
            idPromocao_textoCompleto = getIntent().getData().getPath()
                    .replaceAll("/tab/promocao/","");
        }

        else if(getIntent().hasExtra("ID_PROMOCAO"))
        {
            idPromocao_textoCompleto = getIntent().getStringExtra("ID_PROMOCAO");
        }

        // A promotion screen needs a session hash for every request, so an anonymous user is sent
        // to login with whatever id is known.
        if( SorteiemeApp.INSTANCE.getUsuario() == null )
        {
            // When only a Serializable promotion arrived, its numeric id is turned into text for
            // the login screen.
            if(idPromocao_textoCompleto.isEmpty() && promocao != null)
            {
                IntentUtils.abraTelaLogin(this,""+promocao.getId());
                finish();
            }
            else
            {
                IntentUtils.abraTelaLogin(this,idPromocao_textoCompleto);
                finish();
            }
            // Returning here skips setContentView and queue creation, which is why onDestroy tests
            // the queue for null.
            return;
        }

        setContentView(R.layout.promocao);
        super.crieMenuLateral();

        crieBanner();

        queue = Volley.newRequestQueue(this);

        capa = (ImageView) findViewById(R.id.capa);
        lblNome = (TextView) findViewById(R.id.descricao);
        lblParticipantes = (TextView) findViewById(R.id.lblParticipantes);
        lblDataSorteio = (TextView) findViewById(R.id.lblDataSorteio);

        lblFanPage = (TextView) findViewById(R.id.lblFanPage);
        likeView =  (Button) findViewById(R.id.btnCurtirPagina);

        likeView.setBackground(getResources().getDrawable(R.drawable.botao_participando));

        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Uses the promocao field at click time, which is null until the fetch answers.
                if(promocao != null)
                    abraPagina(promocao.getIdFanPage());
            }
        });

        lblFanPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(promocao != null)
                    abraPagina(promocao.getIdFanPage());
            }
        });

        progressoBotaoQueroParticipar = (ProgressBar) findViewById(R.id.progressoBotaoQueroParticipar);

        btnQueroParticipar = (Button) findViewById(R.id.btnQueroParticipar);

        txtRegulamento = (TextView) findViewById(R.id.txtRegulamento);
        txtRegulamento.setMovementMethod(LinkMovementMethod.getInstance());

        txtDescricao = (TextView) findViewById(R.id.txtDescricao);
        txtDescricao.setMovementMethod(LinkMovementMethod.getInstance());


        pnlScroll = (ScrollView) findViewById(R.id.pnlScroll);

        // A promotion passed in the extra is shown without a request; otherwise the id text from
        // the link or extra is fetched.
        if(promocao != null)
            exibaPromocao();
        else if(idPromocao_textoCompleto != null)
            obtenhaPromocao(idPromocao_textoCompleto);

        btnQueroParticipar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                List<String> permissoes = new ArrayList<>();
                permissoes.add("email");
                permissoes.add("user_birthday");
                permissoes.add("user_location");

                // While the spinner shows, the label moves right by 50 dp, converted to pixels by
                // obtenhaPadding.
                progressoBotaoQueroParticipar.setVisibility(View.VISIBLE);
                btnQueroParticipar.setPadding(obtenhaPadding(50),
                        btnQueroParticipar.getPaddingTop(),
                        btnQueroParticipar.getPaddingRight(),
                        btnQueroParticipar.getPaddingBottom());
                btnQueroParticipar.setText("Carregando");
                btnQueroParticipar.setEnabled(false);

                // The button stays disabled and reads "Carregando" until participe's response
                // updates it, or a network error restores it.
                if( SorteiemeApp.INSTANCE.getUsuario() != null )
                    participe();
            }
        });

        // Runs on every logged-in open, whether the promotion came from the extra or is still
        // being fetched.
        verifiqueSeJahCompletouPerfil();
    }

    /**
     * Asks the server for the user's data and, when city or cpf is missing, opens
     * CompletarPerfilDialog. Network and JSON failures are only printed.
     */
    private void verifiqueSeJahCompletouPerfil() {

        String hash = SorteiemeApp.INSTANCE.getUsuario().getHash();
        String url = Utils.URL_SERVIDOR+"/api/dadosUsuario?sid="+hash;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            String cidade = response.getString("cidade");
                            String cpf = response.getString("cpf");

                            // The test for the literal "null" covers a JSON null read as text,
                            // alongside Java null and an empty value.
                            if(cidade == null || "null".equals(cidade) || cidade.isEmpty() || cpf == null || cpf.isEmpty() || "null".equals(cpf))
                            {
                                DialogFragment dialogFragment = new CompletarPerfilDialog();
                                dialogFragment.show(getSupportFragmentManager(),"completarPerfil");
                            }

                        } catch (JSONException e) { e.printStackTrace(); }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                System.out.println("Erro");
            }
        });

        queue.add(jsonObjectRequest);
    }

    /**
     * Fills the views from promocao, so it must only run once promocao is non-null. The draw date
     * is shown in the device's zone, e.g. 20:00 UTC on a UTC-3 device prints "01/05/2020
     * 17:00:00".
     */
    private void exibaPromocao() {

        Picasso.with(this).load(promocao.getFoto()).into(capa);
        lblNome.setText(promocao.getNome());
        lblParticipantes.setText(Html.fromHtml("<b>"+promocao.getQtdeDeParticipantes()+"</b> participantes"));
        lblFanPage.setText(Html.fromHtml("Promoção criada por "+promocao.getNomeFanPage()));

        // Both texts are rendered as HTML. Their links can be tapped because onCreate gave these
        // views LinkMovementMethod.
        txtRegulamento.setText(Html.fromHtml(promocao.getRegulamento()));
        txtDescricao.setText(Html.fromHtml(promocao.getDescricao()));


        SimpleDateFormat formataDataSorteio = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        lblDataSorteio.setText(Html.fromHtml("Sorteio: <b>"+formataDataSorteio.format(promocao.getDataSorteio())+"</b>"));

        getSupportActionBar().setTitle("Promoção " + promocao.getNome());
    }

    /**
     * Sends the id as "p" and the session hash as "sid". A response replaces promocao with the
     * parsed result and shows it; a failure shows a "Falha de comunicação" alert.
     */
    public void obtenhaPromocao(String idPromocao){

        String hash = SorteiemeApp.INSTANCE.getUsuario().getHash();
        String url = Utils.URL_SERVIDOR+"/api/promocao?p="+idPromocao+"&sid="+hash;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        System.out.println("Teste");
                        promocao = Promocao.processePromocao(response);
                        exibaPromocao();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                System.out.println("Erro");
                Utils.avise(PromocaoActivity.this, "Falha de comunicação", "Não foi possível carregar a promoção.");
            }
        });

        queue.add(jsonObjectRequest);
    }

    /**
     * Converts dp to pixels and truncates, e.g. 50 dp at density 1.5 gives 75 px, and at density
     * 1.33 gives 66.
     */
    private int obtenhaPadding(int paddingDp)
    {
        float density = SorteiemeApp.INSTANCE.getResources().getDisplayMetrics().density;
        return (int)(paddingDp * density);
    }

    /**
     * Two outcomes count as joined: success, and an "impedimento" named JA_PARTICIPA. Both restyle
     * the button and open the confirmation screen. Any other refusal shows the server's message.
     */
    public void participe()
    {
        String hash = SorteiemeApp.INSTANCE.getUsuario().getHash();
        // Uses promocao's numeric id, so promocao must already be set when the button is pressed.
        String url = Utils.URL_SERVIDOR+"/api/participe?sid="+hash+"&p="+promocao.getId();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try
                        {
                            boolean sucesso = response.getBoolean("sucesso");

                            // Short-circuits: when "sucesso" is true, "impedimento" is never read.
                            // Otherwise it must be non-null and its "name" must equal
                            // JA_PARTICIPA.
                            if(sucesso || ( !response.isNull("impedimento")
                                    && response.getJSONObject("impedimento").getString("name").equals("JA_PARTICIPA") ))
                            {
                                btnQueroParticipar.setBackground(getResources().getDrawable(R.drawable.botao_participando));
                                btnQueroParticipar.setText("Participando");
                                progressoBotaoQueroParticipar.setVisibility(View.GONE);
                                exibaDialogo();
                            }
                            else
                            {
                                AlertDialog alertDialog = new AlertDialog.Builder(PromocaoActivity.this).create();

                                alertDialog.setTitle("Não é possível participar");
                                // The refusal text comes straight from the server's "mensagem"
                                // field.
                                alertDialog.setMessage(response.getString("mensagem"));

                                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // Re-enables the button only after the user
                                                // dismisses the refusal, so they can try again.
                                                restaureBotaoQueroParticipar();
                                            }
                                        });

                                alertDialog.show();
                            }
                        }
                        catch (JSONException e)
                        { e.printStackTrace(); }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                System.out.println("Erro");
                restaureBotaoQueroParticipar();
                Utils.avise(PromocaoActivity.this, "Falha de comunicação", "Não foi possível participar.");
            }
        });

        queue.add(jsonObjectRequest);
    }

    /**
     * Resets the label, the spinner and the button after a refusal or a network error; it keeps
     * its extra left padding.
     */
    private void restaureBotaoQueroParticipar()
    {
        btnQueroParticipar.setText("Quero Participar");
        btnQueroParticipar.setEnabled(true);
        progressoBotaoQueroParticipar.setVisibility(View.GONE);
    }

    /**
     * Posting defers the scroll until pending layout has run, so fullScroll sees the final content
     * height.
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

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The queue is null when onCreate sent the user to login first.
        if(queue != null)
            queue.stop();
    }

    /**
     * Hands the current promotion to the confirmation screen, right after a join that succeeded or
     * found the user already joined.
     */
    private void exibaDialogo()
    {
        IntentUtils.abraTelaConfirmacaoParticipacao(this,promocao);
    }

    /**
     * Both profile dialog answers are only logged; neither changes this screen.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        System.out.println("Positivo");
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        System.out.println("Negativo");
    }


}
