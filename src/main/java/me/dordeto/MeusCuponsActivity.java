package me.dordeto;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import me.dordeto.objetos.Banner;

/**
 * The user's coupons: the promotions joined, active and ended, each in its own paged list.
 */
public class MeusCuponsActivity extends SorteimeBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meus_cupons);
        super.crieMenuLateral();

        crieBanner();

        getSupportActionBar().setTitle("Meus Cupons");

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.pnlAtivas, ListaDeCuponsFragment.crie("ativas"))
                    .add(R.id.pnlEncerradas, ListaDeCuponsFragment.crie("encerradas"))
                    .commit();
        }
    }

    public void crieBanner() {
        Banner banner = new EditorDePreferencias().obtenhaBannerCupons();

        if (!banner.isDeveExibir())
            return;

        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(banner.getCodigoAdMobs());
        adView.loadAd(new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build());

        ((RelativeLayout) findViewById(R.id.pnlBanner)).addView(adView);
    }
}
