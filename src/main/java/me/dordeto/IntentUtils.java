/*
 * Static helpers that start activities from a given Activity. The target screens read their input
 * from the extras keys "ID_PROMOCAO", "promocao" and "QUERY".
 */
package me.dordeto;

import android.app.Activity;
import android.content.Intent;

public class IntentUtils {

	public static void abraTelaCupons(Activity activity) {
		// Sends users without a session to login instead of the coupon screen.
		if(SorteiemeApp.INSTANCE.getUsuario() == null) {
			Intent intent = new Intent(activity,TelaLoginActivity.class);
			activity.startActivity(intent);
		} else {
			Intent intent = new Intent(activity, MeusCuponsActivity.class);
			activity.startActivity(intent);
		}
	}
	
	public static void abraTelaLogin(Activity activity, String promocao) {
		Intent intent = new Intent(activity, TelaLoginActivity.class);
		intent.putExtra("ID_PROMOCAO", promocao);
		activity.startActivity(intent);
	}
	
	public static void abraTelaPrincipal(Activity activity) {
		Intent intent = new Intent(activity, PrincipalActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * PromocaoActivity can receive either a String id under "ID_PROMOCAO" or a whole Promocao
	 * under "promocao", from the overload below.
	 */
	public static void abraTelaPromocao(Activity activity, String idPromocao) {
		Intent intent = new Intent(activity, PromocaoActivity.class);
		intent.putExtra("ID_PROMOCAO", idPromocao);
		
		activity.startActivity(intent);
	}
	
	public static void abraTelaPromocao(Activity activity, Promocao promocao) {
		Intent intent = new Intent(activity, PromocaoActivity.class);
		// This call compiles only if Promocao is Serializable or Parcelable, because those are the
		// object forms Intent.putExtra accepts.
		intent.putExtra("promocao", promocao);
		
		activity.startActivity(intent);
	}
	
	public static void abraTelaResultadoPromocao(Activity activity, Promocao promocao) {
		Intent intent = new Intent(activity, ResultadoPromocaoActivity.class);
		intent.putExtra("promocao", promocao);
		
		activity.startActivity(intent);
	}

	public static void abraTelaTodasPromocoes(Activity activity, String query) {
		Intent intent = new Intent(activity, TodasPromocoesActivity.class);
		intent.putExtra("QUERY", query);
		
		activity.startActivity(intent);
	}

	/**
	 * Omits "QUERY", so the receiving screen gets null when it reads that extra.
	 */
	public static void abraTelaTodasPromocoes(Activity activity) {
		Intent intent = new Intent(activity, TodasPromocoesActivity.class);
		activity.startActivity(intent);
	}

	public static void abraTelaConfirmacaoParticipacao(Activity activity, Promocao promocao) {
		Intent intent = new Intent(activity, TelaConfirmacaoParticipacaoActivity.class);
		intent.putExtra("promocao", promocao);
		activity.startActivity(intent);
	}
}
