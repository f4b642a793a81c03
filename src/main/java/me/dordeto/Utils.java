/*
 * Shared helpers: the server's base URL, and the login request that turns a Facebook user id and
 * token into a RespostaCadastro for an ICadastro callback. Also an alert with a single OK button,
 * and a lookup of the first device account whose name looks like an e-mail address.
 */
package me.dordeto;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Patterns;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

   public static String URL_SERVIDOR= "http://api.example";

   /**
    * Sends a GET with the user id and token in the query string; a success, a refusal from the
    * server, a JSON error and a network error each end in a call to cadastro.
    */
   public static void crie(final RequestQueue queue, final String userId, final String accessToken, final ICadastro cadastro){
      String statusUrl = URL_SERVIDOR + "/api/login?" +
         "userId=" +userId+"&accessToken="+accessToken;

      JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, statusUrl, null,
         new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
               boolean sucesso = false;
               try {
                  sucesso = response.getBoolean("sucesso");
                  // A refusal is passed on carrying only the server's message.
                  if(!sucesso) {
                     cadastro.cadastrou(falhou(response.getString("mensagem")));
                     return;
                  }

                  // On success the message, flag, numeric id, user id and key all come from the
                  // response, the last three from its objeto member.
                  RespostaCadastro respostaCadastro = new RespostaCadastro();
                  JSONObject obj = response.getJSONObject("objeto");
                  respostaCadastro.setMensagem(response.getString("mensagem"));
                  respostaCadastro.setSucesso(sucesso);
                  respostaCadastro.setId((int)obj.get("id"));
                  respostaCadastro.setUserId(obj.getString("userId"));
                  respostaCadastro.setChave(obj.getString("chave"));

                  cadastro.cadastrou(respostaCadastro);

               } catch (JSONException e) {
                  e.printStackTrace();
                  cadastro.cadastrou(falhou("Resposta inválida do servidor"));
               }
            }
         }, new Response.ErrorListener() {

         @Override
         public void onErrorResponse(VolleyError error) {
            System.out.println("Erro");
            cadastro.cadastrou(falhou("Falha de comunicação"));
         }
      });
      queue.add(request);
   }

   /**
    * A registration that did not happen, with the reason to show.
    */
   private static RespostaCadastro falhou(String mensagem) {
      RespostaCadastro resposta = new RespostaCadastro();
      resposta.setMensagem(mensagem);
      return resposta;
   }

   /**
    * Tells the user something went wrong, in an alert closed by its OK button.
    */
   public static void avise(Context contexto, String titulo, String mensagem) {
      new AlertDialog.Builder(contexto)
         .setTitle(titulo)
         .setMessage(mensagem)
         .setPositiveButton(android.R.string.ok, null)
         .show();
   }

   /**
    * Returns the name of the first account matching Android's e-mail pattern, or an empty string
    * when no account does; accounts are read through SorteiemeApp.INSTANCE.
    */
   public static String getEmail() {
      Pattern emailPattern = Patterns.EMAIL_ADDRESS;
      AccountManager manager = AccountManager.get(SorteiemeApp.INSTANCE);
      Account[] accounts = manager.getAccounts();
      for (Account account : accounts) {
         if (emailPattern.matcher(account.name).matches()) {
            return account.name;
         }
      }

      return "";
   }
}
