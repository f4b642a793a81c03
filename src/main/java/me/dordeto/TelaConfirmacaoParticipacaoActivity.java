/*
 * Screen shown after joining a promotion. It reads the Promocao passed in the intent, adds an
 * AdMob banner and an interstitial when the saved banner settings allow them, and sends a
 * PARTICIPOU analytics event labelled with the promotion name. It also offers buttons to open the
 * promotion's fan page or close the screen. The promotion must arrive under "promocao", since the
 * event, the message and the like button all read it.
 */
package me.dordeto;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class TelaConfirmacaoParticipacaoActivity extends SorteimeBaseActivity {

    private Button likeView2;
    private View btnVoltar;
    private TextView lblMensagemSucesso;
    private Promocao promocao;
    private AdView adView;
    private RelativeLayout pnlBanner;
    private com.google.android.gms.ads.InterstitialAd interstitial;

    /**
     * Returns early when the saved banner must not be shown; otherwise builds a smart-size banner
     * for the saved ad unit and adds it to pnlBanner. Any exception, such as a missing panel, is
     * caught and printed, so the screen still opens.
     */
    public void crieBanner() {

        try {
            EditorDePreferencias editorDePreferencias = new EditorDePreferencias();
            me.dordeto.objetos.Banner banner = editorDePreferencias.obtenhaBannerConfirmacaoParticipacao();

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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the ad and event calls, because envieEventoParticipou labels its event with
        // this promotion's name.
        this.promocao = (Promocao) getIntent().getSerializableExtra("promocao");
        setContentView(R.layout.dialog_sucesso_participacao);

        // Both ad calls come after setContentView, since crieBanner looks up pnlBanner in the
        // inflated layout.
        crieBanner();
        exibaBannerInterstitial();

        envieEventoParticipou();

        likeView2 = (Button) findViewById(R.id.btnCurtirPagina2);
        likeView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the promotion's fan page id to the base class's abraPagina.
                TelaConfirmacaoParticipacaoActivity.super.abraPagina(TelaConfirmacaoParticipacaoActivity.this.promocao.getIdFanPage());
            }
        });

        btnVoltar = findViewById(R.id.btnVoltar);
        lblMensagemSucesso = (TextView) findViewById(R.id.lblMensagemSucesso);
        lblMensagemSucesso.setText("Para ficar sabendo de outras promoções, curta a página " + promocao.getNomeFanPage() + ".");

        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TelaConfirmacaoParticipacaoActivity.this.finish();
            }
        });


    }
    /**
     * Any exception while getting the tracker or building the hit, such as a missing promocao, is
     * caught, so the screen is not affected.
     */
    private void envieEventoParticipou() {
        try {
            Tracker t = SorteiemeApp.INSTANCE
                    .getTracker(SorteiemeApp.TrackerName.GLOBAL_TRACKER);



            t.send(new HitBuilders.EventBuilder().setCategory("PROMOCAO")
                            .setAction("PARTICIPOU").setLabel(promocao.getNome())
            .build());
        } catch (Exception ex) {
            System.out.println("foi");
        }
    }
    /**
     * The ad load starts from a Handler message delayed by 200 ms, and the listener shows the ad
     * as soon as it has loaded.
     */
    private void exibaBannerInterstitial() {

        EditorDePreferencias editorDePreferencias = new EditorDePreferencias();
        me.dordeto.objetos.Banner banner = editorDePreferencias.obtenhaBannerInterstitial();

        if (!banner.isDeveExibir())
            return;

        interstitial = new com.google.android.gms.ads.InterstitialAd(this);
        interstitial.setAdUnitId(banner.getCodigoAdMobs());

        // A Handler built without arguments uses the looper of the thread creating it, here the
        // main thread running onCreate.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
                interstitial.loadAd(adRequest);
                interstitial.setAdListener(new AdListener() {
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        displayInterstitial();
                    }

                    // After the ad is closed, another show is attempted one second later;
                    // displayInterstitial shows nothing unless the ad reports itself loaded.
                    public void onAdClosed() {
                        super.onAdClosed();
                        Runnable task1 = new Runnable() {
                            public void run() {
                                displayInterstitial();
                            }
                        };

                        // The ad is shown on the main thread, as the ad library requires.
                        new Handler(Looper.getMainLooper()).postDelayed(task1, 1000);
                    }
                });
            }
        };
        if (handler != null) {
            handler.sendEmptyMessageDelayed(0, 200);
        }
    }

    /**
     * interstitial must already exist, which exibaBannerInterstitial sets up only when its banner
     * is enabled; isLoaded keeps show from being called on an ad that has not loaded.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }
}
