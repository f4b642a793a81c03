/*
 * List adapter for the paged promotion list. It draws each Promocao from the list it shares with
 * TodasPromocoesActivity. When the infinite-scroll base asks for the next page, it calls back into
 * the activity to load it. The activity fills that same list and calls notifyDataSetChanged, so
 * the adapter keeps no copy of its own.
 */
package me.dordeto;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ca.welnotra.widget.InfiniteScrollListAdapter;

import com.squareup.picasso.Picasso;

import java.util.List;

public class TodasAsPromocoesAdapter extends InfiniteScrollListAdapter {

    private final List<Promocao> promocoes;
    private final TodasPromocoesActivity atividade;
    private final LayoutInflater layoutInflater;

    public TodasAsPromocoesAdapter(TodasPromocoesActivity atividade,List<Promocao> promocoes) {
        this.promocoes = promocoes;
        this.atividade = atividade;
        this.layoutInflater = LayoutInflater.from(this.atividade);
    }

    @Override
    protected void onScrollNext(int page) {
        // The page number comes from the base class; carreguePagina turns it into an offset.
        this.atividade.carreguePagina(page);
    }

    @Override
    public View getInfiniteScrollListView(int position, View convertView, ViewGroup parent) {

        // Rows are recycled: a view is inflated only when none is passed in, and every field is
        // then set for the current position.
        if (convertView == null)
        {
            convertView = layoutInflater.inflate(R.layout.promo_menor, parent, false);
        }

        Promocao promocao = promocoes.get(position);

        ImageView capa = (ImageView) convertView.findViewById(R.id.capa);
        // Picasso loads the cover asynchronously into the recycled ImageView.
        Picasso
                .with(atividade)
                .load(promocao.getFoto())
                .into(capa);


        TextView descricao = (TextView) convertView.findViewById(R.id.descricao);
        descricao.setText(promocao.getNome());

        TextView participantes = (TextView) convertView.findViewById(R.id.lblParticipantes);
        participantes.setText(promocao.getQtdeDeParticipantes()+" participantes");

        TextView fanPage = (TextView) convertView.findViewById(R.id.lblFanPage);
        fanPage.setText(promocao.getNomeFanPage());
        return convertView;
    }

    @Override
    public int getCount() {
        return promocoes.size();
    }

    @Override
    public Object getItem(final int position) {
        return promocoes.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The promotion's own id is the row id, so ids follow the data rather than the position.
        return promocoes.get(position).getId();
    }

    public void busque(String s) {

    }
}
