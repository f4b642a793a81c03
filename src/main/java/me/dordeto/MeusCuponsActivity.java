package me.dordeto;

import android.os.Bundle;

/**
 * The user's coupons: the promotions joined, active and ended, each in its own paged list.
 */
public class MeusCuponsActivity extends SorteimeBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meus_cupons);
        super.crieMenuLateral();

        crieBanner(new EditorDePreferencias().obtenhaBannerCupons());

        getSupportActionBar().setTitle("Meus Cupons");

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.pnlAtivas, ListaDeCuponsFragment.crie("ativas"))
                    .add(R.id.pnlEncerradas, ListaDeCuponsFragment.crie("encerradas"))
                    .commit();
        }
    }
}
