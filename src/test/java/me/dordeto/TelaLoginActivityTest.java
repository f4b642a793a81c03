package me.dordeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.Profile;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TelaLoginActivityTest extends TesteBase {

    private TelaLoginActivity abraELogue(Intent intent) {
        TelaLoginActivity activity = Robolectric.buildActivity(TelaLoginActivity.class, intent).setup().get();
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    @Test
    public void entraRegistraSalvaOUsuarioEAbreAPromocao() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("token", "5001"));
        Profile.setCurrentProfile(new Profile("Maria Lima"));
        TelaLoginActivity activity = abraELogue(new Intent(SorteiemeApp.INSTANCE, TelaLoginActivity.class).putExtra("ID_PROMOCAO", "3"));

        // An ID_PROMOCAO extra given to the login screen is passed on to the promotion screen.
        Intent proxima = proxima(activity);
        assertEquals(PromocaoActivity.class.getName(), proxima.getComponent().getClassName());
        assertEquals("3", proxima.getStringExtra("ID_PROMOCAO"));

        Usuario salvo = new PreferenciasUsuario(SorteiemeApp.INSTANCE).getUsuario();
        assertEquals("Maria Lima", salvo.getNome());
        assertEquals("5001", salvo.getIdFacebook());
        assertEquals(salvo.getHash(), SorteiemeApp.INSTANCE.getUsuario().getHash());
        // Reading the user's data with the saved hash as sid shows that the hash is a live session
        // key of the test server, and that a new user there has no city or CPF yet.
        assertEquals("{\"cidade\":null,\"cpf\":null}", leia("/api/dadosUsuario?sid=" + salvo.getHash()));
    }

    @Test
    public void semPerfilAindaEntraQuandoOPerfilChega() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("token", "5002"));
        TelaLoginActivity activity = abraELogue(new Intent(SorteiemeApp.INSTANCE, TelaLoginActivity.class));
        Profile.setCurrentProfile(new Profile("João Reis"));

        assertEquals(PrincipalActivity.class.getName(), proxima(activity).getComponent().getClassName());
        assertEquals("João Reis", SorteiemeApp.INSTANCE.getUsuario().getNome());
    }

    @Test
    public void semContaDoFacebookOToqueCancela() throws Exception {
        TelaLoginActivity activity = abraELogue(new Intent(SorteiemeApp.INSTANCE, TelaLoginActivity.class));
        // Runs the main looper once, so any answer posted there is handled before the checks.
        espere(() -> true);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(new PreferenciasUsuario(SorteiemeApp.INSTANCE).getUsuario());
        assertNull(SorteiemeApp.INSTANCE.getUsuario());
    }

    @Test
    public void usuarioSalvoVoltaNoInicioEDispensaOBackend() throws Exception {
        Usuario.crieESalveUsuario("Ana Souza", "1001", "", "sessao", "1");
        SorteiemeApp.INSTANCE.onCreate();
        assertEquals("sessao", SorteiemeApp.INSTANCE.getUsuario().getHash());

        // With the server down any backend call would fail, so reaching the main screen shows the
        // login went on without the backend.
        servidor.pare();
        AccessToken.setCurrentAccessToken(new AccessToken("token", "1001"));
        Profile.setCurrentProfile(new Profile("Ana Souza"));
        TelaLoginActivity activity = abraELogue(new Intent(SorteiemeApp.INSTANCE, TelaLoginActivity.class));
        assertEquals(PrincipalActivity.class.getName(), proxima(activity).getComponent().getClassName());
    }

    @Test
    public void loginRecusadoOuSemBackendMostraOMotivo() throws Exception {
        // An empty token makes the test server answer with the refusal message checked below.
        AccessToken.setCurrentAccessToken(new AccessToken("", "5003"));
        Profile.setCurrentProfile(new Profile("Rui Alves"));
        TelaLoginActivity activity = abraELogue(new Intent(SorteiemeApp.INSTANCE, TelaLoginActivity.class));
        espere(() -> "Login do Facebook inválido".equals(mensagemDoAlerta()));

        // Stopping the server turns the second tap into a connection failure.
        servidor.pare();
        activity.findViewById(R.id.login_button).performClick();
        espere(() -> "Falha de comunicação".equals(mensagemDoAlerta()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(SorteiemeApp.INSTANCE.getUsuario());
    }
}
