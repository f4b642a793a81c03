package me.dordeto;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Puts the typed digits into the places ('#') of a mask such as "###.###.###-##".
 */
public class Mask {

    public static TextWatcher insert(final String mask, final EditText editText) {
        return new TextWatcher() {
            private boolean atualizando;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (atualizando)
                    return;

                String digitos = s.toString().replaceAll("[^0-9]", "");
                StringBuilder texto = new StringBuilder();
                int i = 0;
                for (char c : mask.toCharArray()) {
                    if (i == digitos.length())
                        break;
                    texto.append(c == '#' ? digitos.charAt(i++) : c);
                }

                atualizando = true;
                editText.setText(texto);
                editText.setSelection(texto.length());
                atualizando = false;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }
}
