package me.dordeto;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * A row per winner, with photo and name.
 */
public class ListaDeGanhadoresAdapter extends ArrayAdapter<Usuario> {

    private final Activity atividade;

    public ListaDeGanhadoresAdapter(Activity atividade, ArrayList<Usuario> ganhadores) {
        super(atividade, R.layout.item_ganhador, ganhadores);
        this.atividade = atividade;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = atividade.getLayoutInflater().inflate(R.layout.item_ganhador, parent, false);

        Usuario ganhador = getItem(position);

        Picasso.with(atividade).load(ganhador.getFoto()).into((ImageView) convertView.findViewById(R.id.foto));
        ((TextView) convertView.findViewById(R.id.nome)).setText(ganhador.getNome());
        return convertView;
    }
}
