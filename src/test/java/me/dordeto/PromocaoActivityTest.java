package me.dordeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PromocaoActivityTest extends TesteBase {

    private static PromocaoActivity abra(Intent intent) {
        return Robolectric.buildActivity(PromocaoActivity.class, intent).setup().get();
    }

    /** The profile check has answered: for a user with no CPF or city, its dialog is up and no later alert will cover it. */
    private static boolean perfilVerificado(PromocaoActivity activity) {
        return activity.getFragmentManager().findFragmentByTag("completarPerfil") != null;
    }

    private static Intent comId(String id) {
        return new Intent(SorteiemeApp.INSTANCE, PromocaoActivity.class).putExtra("ID_PROMOCAO", id);
    }

    @Test
    public void abrePelaPromocaoPeloIdEPeloLink() throws Exception {
        entre("5001");
        TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"));
        Promocao promocao = promocao(2);
        PromocaoActivity activity = abra(new Intent(SorteiemeApp.INSTANCE, PromocaoActivity.class).putExtra("promocao", promocao));
        assertEquals("Promoção Kit de cafés especiais", activity.getSupportActionBar().getTitle());
        assertEquals("3 participantes", texto(activity, R.id.lblParticipantes));
        assertEquals("Promoção criada por Café Aroma", texto(activity, R.id.lblFanPage));
        assertEquals("Participe e concorra: kit de cafés especiais.", texto(activity, R.id.txtDescricao));
        assertTrue(texto(activity, R.id.txtRegulamento).startsWith("Um cupom por pessoa."));
        assertTrue(texto(activity, R.id.lblDataSorteio).endsWith(" 17:00:00"));

        PromocaoActivity peloId = abra(comId("5"));
        espere(() -> texto(peloId, R.id.descricao).equals("Vale-compras de R$ 200"));

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.example/tab/promocao/7")).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(PromocaoActivity.class.getName(), SorteiemeApp.INSTANCE.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        PromocaoActivity peloLink = abra(link);
        espere(() -> texto(peloLink, R.id.descricao).equals("Notebook para estudar"));
    }

    @Test
    public void semUsuarioOLoginAbreComOIdDaPromocao() throws Exception {
        PromocaoActivity activity = abra(comId("4"));
        assertTrue(activity.isFinishing());
        Intent login = proxima(activity);
        assertEquals(TelaLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("4", login.getStringExtra("ID_PROMOCAO"));
    }

    @Test
    public void participarOuJaParticiparAbreAConfirmacaoERecusaMostraAMensagem() throws Exception {
        entre("5001");
        for (int vez = 0; vez < 2; vez++) {
            PromocaoActivity activity = abra(comId("2"));
            espere(() -> texto(activity, R.id.descricao).length() > 0);
            activity.findViewById(R.id.btnQueroParticipar).performClick();
            Intent confirmacao = proxima(activity);
            assertEquals(TelaConfirmacaoParticipacaoActivity.class.getName(), confirmacao.getComponent().getClassName());
            assertEquals("Participando", texto(activity, R.id.btnQueroParticipar));
        }

        PromocaoActivity encerrada = abra(comId("6"));
        espere(() -> texto(encerrada, R.id.descricao).length() > 0 && perfilVerificado(encerrada));
        encerrada.findViewById(R.id.btnQueroParticipar).performClick();
        espere(() -> "O sorteio desta promoção já foi realizado".equals(mensagemDoAlerta()));
        assertNull(shadowOf(encerrada).getNextStartedActivity());
    }

    @Test
    public void perfilIncompletoAbreODialogoQueSalvaCpfECidade() throws Exception {
        Usuario usuario = entre("5001");
        PromocaoActivity activity = abra(comId("2"));
        espere(() -> perfilVerificado(activity));
        AlertDialog dialogo = (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("completarPerfil")).getDialog();
        dialogo.onBackPressed();
        assertTrue(dialogo.isShowing());

        EditText cpf = dialogo.findViewById(R.id.cpf);
        cpf.setText("5299822");
        assertEquals("529.982.2", cpf.getText().toString());
        cpf.setText("12345678900");
        assertEquals("123.456.789-00", cpf.getText().toString());

        AutoCompleteTextView cidade = dialogo.findViewById(R.id.txtCidades);
        cidade.setText("sao jose");
        espere(() -> cidade.getAdapter().getCount() == 1);
        assertEquals("São José dos Campos - SP", cidade.getAdapter().getItem(0));
        cidade.setText("São José dos Campos - SP");

        dialogo.findViewById(R.id.btnAtualizarPerfil).performClick();
        espere(() -> "Não foi possível atualizar: CPF inválido".equals(mensagemDoAlerta()));

        cpf.setText("52998224725");
        dialogo.findViewById(R.id.btnAtualizarPerfil).performClick();
        espere(() -> "Perfil atualizado com sucesso".equals(mensagemDoAlerta()));
        assertEquals("{\"cidade\":\"São José dos Campos - SP\",\"cpf\":\"529.982.247-25\"}", leia("/api/dadosUsuario?sid=" + usuario.getHash()));

        PromocaoActivity completo = abra(comId("2"));
        espere(() -> texto(completo, R.id.descricao).length() > 0);
        Thread.sleep(300);
        espere(() -> true);
        assertNull(completo.getFragmentManager().findFragmentByTag("completarPerfil"));
    }

    @Test
    public void semBackendOBotaoVoltaECurtirNaoQuebra() throws Exception {
        entre("5001");
        PromocaoActivity activity = abra(comId("2"));
        espere(() -> texto(activity, R.id.descricao).length() > 0 && perfilVerificado(activity));
        servidor.pare();
        activity.findViewById(R.id.btnQueroParticipar).performClick();
        espere(() -> "Não foi possível participar.".equals(mensagemDoAlerta()));
        assertTrue(activity.findViewById(R.id.btnQueroParticipar).isEnabled());
        assertEquals("Quero Participar", texto(activity, R.id.btnQueroParticipar));

        PromocaoActivity semPromocao = abra(comId("3"));
        espere(() -> "Não foi possível carregar a promoção.".equals(mensagemDoAlerta()));
        semPromocao.findViewById(R.id.btnCurtirPagina).performClick();
        assertNull(shadowOf(semPromocao).getNextStartedActivity());
    }
}
