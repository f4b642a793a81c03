package me.dordeto;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.Profile;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import servidor.Servidor;

/**
 * Each test runs the app against a new backend replacement on 127.0.0.1, signed out of Facebook.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteBase {

    /**
     * A new server per test, so sessions, sign-ups and draws never carry over; tests may stop it
     * early to force failures.
     */
    protected Servidor servidor;

    @Before
    public void inicieServidor() throws Exception {
        servidor = Servidor.inicie();
        Utils.URL_SERVIDOR = servidor.getUrl();
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    @After
    public void pareServidor() {
        servidor.pare();
        // Null makes the JVM fall back to its starting zone, undoing any zone a test set.
        TimeZone.setDefault(null);
    }

    /** Runs the main looper, where Volley answers, at least once and until the condition holds. */
    protected static void espere(BooleanSupplier condicao) throws InterruptedException {
        // At most 250 rounds of 20 ms idle plus 20 ms sleep, about 5 seconds of sleeping, before
        // the test fails.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condicao.getAsBoolean())
                return;
            // The real sleep gives Volley's network threads time to answer, since idling the
            // looper only runs work already posted to it.
            Thread.sleep(20);
        }
        fail();
    }

    /** Signs a Facebook user in at the backend and saves it, as TelaLoginActivity does. */
    protected Usuario entre(String userId) throws Exception {
        // The access token t only has to be non-empty for the test server; chave becomes the saved
        // session hash, so entre("5001") saves Pessoa 5001.
        JSONObject objeto = new JSONObject(leia("/api/login?userId=" + userId + "&accessToken=t")).getJSONObject("objeto");
        Usuario usuario = Usuario.crieESalveUsuario("Pessoa " + userId, userId, "", objeto.getString("chave"), objeto.getInt("id") + "");
        SorteiemeApp.INSTANCE.setUsuario(usuario);
        return usuario;
    }

    protected String leia(String caminho) throws Exception {
        // Blocks on a plain HTTP GET; a 404 or 500 answer makes openStream throw.
        try (InputStream entrada = new URL(servidor.getUrl() + caminho).openStream()) {
            return new String(entrada.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The search box that the action bar shows. */
    protected static SearchView busca(View view) {
        if (view instanceof SearchView)
            return (SearchView) view;
        // Depth-first in child order, so the first SearchView found wins; a view that is not a
        // ViewGroup is never looped into.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView busca = busca(((ViewGroup) view).getChildAt(i));
            if (busca != null)
                return busca;
        }
        return null;
    }

    protected static String mensagemDoAlerta() {
        // The latest dialog of the whole run, not of one activity; null before any is shown.
        AlertDialog alerta = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return alerta == null ? null : String.valueOf(shadowOf(alerta).getMessage());
    }

    /** Waits for the next screen that the activity starts. */
    protected static Intent proxima(Activity activity) throws InterruptedException {
        // getNextStartedActivity takes the intent off the queue, so the lambda stores it in this
        // holder.
        Intent[] proxima = new Intent[1];
        espere(() -> (proxima[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return proxima[0];
    }

    protected static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected Promocao promocao(long id) throws Exception {
        return Promocao.processePromocao(new JSONObject(leia("/api/promocao?p=" + id)));
    }
}
