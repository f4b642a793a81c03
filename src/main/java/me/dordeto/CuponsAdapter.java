/*
 * Adapts a list of Promocao objects to cupom_item rows for an infinite-scroll list. When the base
 * class asks for the next page, the request is forwarded to the owning ListaDeCuponsFragment. Each
 * row binds a cover image, name and participant count, plus buttons that open the promotion or its
 * result. The escopo value decides whether the result button is shown.
 */
package me.dordeto;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ca.welnotra.widget.InfiniteScrollListAdapter;

import com.squareup.picasso.Picasso;

import java.util.List;

 public class CuponsAdapter extends InfiniteScrollListAdapter {
        
    /**
     * Kept as the caller's list without copying. getCount and each row read it live, so items the
     * fragment adds show up after a data-set notification.
     */
    private final List<Promocao> promocoes;
    private final ListaDeCuponsFragment fragment;
    private final LayoutInflater layoutInflater;
    private final String escopo;

    public CuponsAdapter(ListaDeCuponsFragment fragment, List<Promocao> promocoes, String escopo) {
        this.promocoes = promocoes;
        this.fragment = fragment;
        this.escopo = escopo;
        
        layoutInflater = LayoutInflater.from(fragment.getActivity());
    }
    
    @Override
	protected void onScrollNext(int page) {
    	// Forwards the page number from the base class to the fragment, which loads that page.
    	fragment.carreguePagina(page);
	}

	@Override
    public View getInfiniteScrollListView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Reuses a recycled row when one is offered, so every field below must be rebound on each
        // call.
        if (convertView != null) {
            view = convertView;
        } else {
            view = layoutInflater.inflate(R.layout.cupom_item, parent, false);
        }
        final Promocao promocao = promocoes.get(position);
        
        ImageView capa = (ImageView) view.findViewById(R.id.capa);
        
        String urlFoto = promocao.getFoto();
        urlFoto = urlFoto.replace("https://cdn.", "http://");
        
        Picasso.with(fragment.getActivity())
        	   .load(urlFoto)
        	   .into(capa);

        TextView descricao = (TextView) view.findViewById(R.id.descricao);
        descricao.setText(promocao.getNome());

        TextView label = (TextView) view.findViewById(R.id.lblParticipantes);
        label.setText(promocao.getQtdeDeParticipantes() + " participantes");
        
        Button btnDetalhes = (Button) view.findViewById(R.id.btnVerDetalhes);
        // Set on every bind so a recycled row opens the promotion now at this position.
        btnDetalhes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtils.abraTelaPromocao(fragment.getActivity(), promocao);
			}
		});
        
        Button btnResultado = (Button) view.findViewById(R.id.btnResultado);
        
        // escopo is fixed per adapter, so every row has the same visibility. For "ativas" the
        // result button is hidden; escopo must be non-null.
        if(escopo.equals("ativas")) {
        	btnResultado.setVisibility(View.GONE);
        }
        
        btnResultado.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtils.abraTelaResultadoPromocao(fragment.getActivity(), promocao);
			}
		});

        return view;
    }

    @Override
    public int getCount() {
        return promocoes.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the promotion's id rather than the Promocao itself.
        return promocoes.get(position).getId();
    }

    @Override
    public long getItemId(int position) {
        return promocoes.get(position).getId();
    }
}
