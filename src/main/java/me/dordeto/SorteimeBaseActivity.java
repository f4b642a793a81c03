package me.dordeto;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.CallbackManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import me.dordeto.objetos.Banner;

/**
 * Base of the app's screens: the Facebook callbacks, the side menu, the banner and the fan page
 * link.
 */
public class SorteimeBaseActivity extends AppCompatActivity {

    protected CallbackManager callbackManager = CallbackManager.Factory.create();
    private ListView menuLateral;

    /**
     * Adds the side menu over the content view; the action bar's home button shows and hides it.
     */
    public void crieMenuLateral() {
        menuLateral = new ListView(this);
        menuLateral.setBackgroundColor(Color.WHITE);
        menuLateral.setVisibility(View.GONE);
        menuLateral.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                new String[]{"Início", "Todas as Promoções", "Meus Cupons"}));
        menuLateral.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                menuLateral.setVisibility(View.GONE);
                if (position == 0)
                    IntentUtils.abraTelaPrincipal(SorteimeBaseActivity.this);
                else if (position == 1)
                    IntentUtils.abraTelaTodasPromocoes(SorteimeBaseActivity.this);
                else
                    IntentUtils.abraTelaCupons(SorteimeBaseActivity.this);
            }
        });
        addContentView(menuLateral, new ViewGroup.LayoutParams(
                (int) (240 * getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.MATCH_PARENT));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && menuLateral != null) {
            menuLateral.setVisibility(menuLateral.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds the configured banner to pnlBanner, unless it is set not to show.
     */
    protected void crieBanner(Banner banner) {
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

    public void abraPagina(String idFanPage) {
        startActivity(PromocaoActivity.getOpenFacebookIntent(this, idFanPage));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
