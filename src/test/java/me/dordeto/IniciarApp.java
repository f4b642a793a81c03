package me.dordeto;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import servidor.Servidor;

/**
 * Starts the app: the backend replacement on 127.0.0.1, then the launcher, PrincipalActivity, as
 * Android starts it; prints what the screen shows. Run with: mvn test -Dtest=IniciarApp
 */
@RunWith(RobolectricTestRunner.class)
public class IniciarApp {

    @Test
    public void inicie() throws Exception {
        Servidor servidor = Servidor.inicie();
        Utils.URL_SERVIDOR = servidor.getUrl();

        PrincipalActivity activity = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
        System.out.println("Servidor: " + servidor.getUrl());
        System.out.println("Título: " + activity.getTitle());
        imprima(activity.findViewById(android.R.id.content), "");
        servidor.pare();
    }

    private static void imprima(View view, String recuo) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView)
            System.out.println(recuo + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                imprima(((ViewGroup) view).getChildAt(i), recuo + "  ");
    }
}
