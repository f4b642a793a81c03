/*
 * Login screen built on the Facebook LoginButton. After a successful Facebook login it waits for
 * the Facebook profile if needed. It registers with the server through Utils.crie unless a user is
 * already saved, and stores the user that comes back. It then opens either the promotion whose id
 * came in the intent or the main screen. The Volley queue created in onCreate carries the server
 * request.
 */
package me.dordeto;

import android.os.Bundle;
import android.widget.Button;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

public class TelaLoginActivity extends SorteimeBaseActivity {

    private LoginButton loginButton;
    private Button btnLogin;

    private RequestQueue queue;

    /**
     * A saved user skips the server and goes straight to criouConta; with none, the current
     * Facebook token's user id and token are sent.
     */
    public void crieConta(final Usuario usuario){
        if(usuario==null){
            final AccessToken accessToken = AccessToken.getCurrentAccessToken();
            final Profile profile = Profile.getCurrentProfile();

            Utils.crie(queue, accessToken.getUserId(), accessToken.getToken(),new ICadastro() {
                @Override
                public void cadastrou(RespostaCadastro cadastro) {
                    // On failure the alert shows the message from the response and the user stays
                    // on the login screen.
                    if(!cadastro.isSucesso()) {
                        Utils.avise(TelaLoginActivity.this, "Não foi possível entrar", cadastro.getMensagem());
                        return;
                    }

                    // Builds and persists the user from the Facebook name, the device e-mail from
                    // Utils.getEmail, and the server's key and numeric id, which becomes the
                    // session id string.
                    Usuario usuario = Usuario.crieESalveUsuario(profile.getName(),accessToken.getUserId(), Utils.getEmail(),cadastro.getChave(),cadastro.getId()+"");
                    SorteiemeApp.INSTANCE.setUsuario(usuario);

                    criouConta(usuario);
                }
            });
        }
        else
            criouConta(usuario);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        super.crieMenuLateral();

        queue = Volley.newRequestQueue(this);

        loginButton = (LoginButton) findViewById(R.id.login_button);
        loginButton.setReadPermissions("email","user_birthday", "user_location");
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                // Read at login time so crieConta can decide whether a server registration is
                // needed.
                final Usuario usuario = new PreferenciasUsuario(TelaLoginActivity.this).getUsuario();
                // The profile can still be null right after login; the ProfileTracker then waits
                // for it, stops itself on the first change and only then calls crieConta, which
                // reads the current profile.
                if(Profile.getCurrentProfile()==null){
                    ProfileTracker mProfileTracker = new ProfileTracker() {
                        @Override
                        protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                            this.stopTracking();
                            Profile.setCurrentProfile(currentProfile);
                            crieConta(usuario);
                        }
                    };
                    mProfileTracker.startTracking();
                }
                else
                    crieConta(usuario);
            }

            @Override
            public void onCancel() {
                System.out.println("Falhou");
            }

            @Override
            public void onError(FacebookException exception) {
                System.out.println("Erro");
            }
        });

        getSupportActionBar().setTitle("Login");
    }

    /**
     * Runs the post-login step, then navigates; an ID_PROMOCAO extra sends the user to that
     * promotion instead of the main screen.
     */
    public void criouConta(Usuario usuario) {
        UsuarioUtils.logou(usuario);


        if(getIntent().hasExtra("ID_PROMOCAO"))
            IntentUtils.abraTelaPromocao(this,getIntent().getStringExtra("ID_PROMOCAO"));
        else
            IntentUtils.abraTelaPrincipal(this);
    }
}
