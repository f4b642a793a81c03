/*
 * Shows a dialog that cannot be cancelled and asks for a CPF and a city, then saves both to the
 * server. The CPF field gets a masking watcher. The city field sends a typeahead query on each
 * text change and refills a ListaDeCidadesAdapter from the JSON reply. The submit button POSTs
 * city, CPF and the user's session hash as form fields. onCreateDialog creates the shared
 * RequestQueue, so facaABusca and the submit request can run only after it. Every result alert,
 * success or failure, closes the whole dialog from its button. A JSON parse failure leaves the
 * dialog open.
 */
package me.dordeto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompletarPerfilDialog extends DialogFragment {	

	/**
	 * Host activity, cast and stored in onAttach.
	 */
	private NoticeDialogListener mListener;
    
	public interface NoticeDialogListener {
        public void onDialogPositiveClick(DialogFragment dialog);
        public void onDialogNegativeClick(DialogFragment dialog);
    }
	
    /**
     * Attaching fails with a ClassCastException naming the activity unless the host implements
     * NoticeDialogListener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        try {
            mListener = (NoticeDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }
	
	/**
	 * Creates the request queue first, because the typeahead and submit callbacks wired below both
	 * add requests to it. It then inflates the layout and wires the fields and the button before
	 * returning the AlertDialog.
	 */
	@Override	
	public Dialog onCreateDialog(Bundle savedinstancestate) {
		queue = Volley.newRequestQueue(getActivity());
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		
		// Together with setCanceledOnTouchOutside(false) below, this keeps the dialog open until a
		// result alert's button calls dismiss(). The fragment's own flag is set too, or it would
		// override the builder's once the dialog shows.
		dialog.setCancelable(false);
		setCancelable(false);
		
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.completar_perfil, null);
		
		dialog.setView(view)
			   .setTitle("Complete seu Perfil");
		
		final EditText txtCPF = (EditText)view.findViewById(R.id.cpf);
		
		// The watcher comes from Mask.insert, given a pattern with eleven # slots plus dot and
		// dash separators. The text later sent as "cpf" is whatever the field displays.
		txtCPF.addTextChangedListener(Mask.insert("###.###.###-##", txtCPF));
		
		final AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) view.findViewById(R.id.txtCidades);
		
		// The constructor ignores its text argument, so the adapter starts empty. Only facaABusca
		// responses fill it.
		final ListaDeCidadesAdapter adapter = new ListaDeCidadesAdapter(getActivity(), autoCompleteTextView.getText().toString());
		
		autoCompleteTextView.setAdapter(adapter);
		
		autoCompleteTextView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(final CharSequence text, final int start, int before, final int count) {
				
				// Clears any earlier callback still queued on the handler before a new one is
				// built for the current text.
				handler.removeCallbacks(run);
				            
				threshold = autoCompleteTextView.getThreshold();
				// A lookup is sent immediately on every change, so each keystroke produces a
				// request.
				facaABusca(text, adapter);
				
				run = new Runnable() {
					@Override
					public void run() {
						// Searches only when the text is longer than the autocomplete threshold.
						// With a threshold of 2, "Sao" (length 3) searches and "Sa" does not.
						if(text.toString().length() > threshold) {
							facaABusca(text.toString(), adapter);
						}
					}
				};
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		AlertDialog alert = dialog.create();
		// Touching outside the dialog also does not close it. The result alerts' buttons are the
		// only path to dismiss().
		alert.setCanceledOnTouchOutside(false);

		final Button btnAtualizarPerfil = (Button)view.findViewById(R.id.btnAtualizarPerfil);
		
		// Switches the label to a progress text, then queues a form POST. The response handlers
		// decide whether the dialog closes or the label is restored.
		btnAtualizarPerfil.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				btnAtualizarPerfil.setText("Atualizando...");
				String url = Utils.URL_SERVIDOR + "/api/salveCidadeDoUsuario";
		        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
		            new Response.Listener<String>() 
		            {
		                @Override
		                public void onResponse(String response) {
		                	System.out.println(response);
		                	
		                	try {
								// The reply must be a JSON object with a boolean "sucesso". When
								// that is false, a "mensagem" string is also read for the error
								// alert.
								JSONObject object = new JSONObject(response);
								boolean sucesso = object.getBoolean("sucesso");
								
								if(sucesso) {
									new AlertDialog.Builder(CompletarPerfilDialog.this.getActivity())
								    .setTitle("Sucesso")
								    .setMessage("Perfil atualizado com sucesso")
								    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								        public void onClick(DialogInterface dialog, int which) { 
								            // Closes this profile dialog, not only the alert, so a
								            // successful save ends the flow.
								            dismiss();
								        }
								     })
								     .setIcon(android.R.drawable.ic_dialog_info)
								     .show(); 
								} else {
									new AlertDialog.Builder(CompletarPerfilDialog.this.getActivity())
								    .setTitle("Erro")
								    .setMessage("Não foi possível atualizar: " + object.getString("mensagem"))
								    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								        public void onClick(DialogInterface dialog, int which) { 
								            // A rejected update also closes the profile dialog
								            // when its alert is acknowledged.
								            dismiss();
								        }
								     })
								     .setIcon(android.R.drawable.ic_dialog_alert)
								     .show(); 
								}
							} catch (JSONException e) {
								// Reached when the reply is not JSON or lacks the expected keys.
								// Here the dialog stays open and the label is reset so the user
								// can submit again.
								e.printStackTrace();
								Utils.avise(getActivity(), "Erro", "Não foi possível atualizar o perfil.");
								btnAtualizarPerfil.setText("Atualizar Perfil");
							}
		                }
		            }, 
		            new Response.ErrorListener() 
		            {
		                @Override
		                public void onErrorResponse(VolleyError e) {
		                	
		                	// A network or HTTP failure shows an alert whose button dismisses the
		                	// profile dialog. The button label is still restored first.
		                	new AlertDialog.Builder(CompletarPerfilDialog.this.getActivity())
						    .setTitle("Falha de comunicação")
						    .setMessage("Não foi possível atualizar  o perfil.")
						    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int which) { 
						            dismiss();
						        }
						     })
						     .setIcon(android.R.drawable.ic_dialog_alert)
						     .show();
		                	
		                	btnAtualizarPerfil.setText("Atualizar Perfil");
		                	System.out.println("erro");
		                }
		            }) {
		                @Override
		                protected Map<String, String> getParams()
		                {  
		                    Map<String, String>  params = new HashMap<String, String>();  
		                    params.put("cidade", autoCompleteTextView.getText().toString());
		                    params.put("cpf", txtCPF.getText().toString());
		                    params.put("sid", SorteiemeApp.INSTANCE.getUsuario().getHash());
		                    params.put("", "");
		                    return params;  
		                }  

		                // Declares the form-urlencoded content type, which matches how Volley
		                // encodes the map from getParams.
		                public Map<String, String> getHeaders() throws AuthFailureError {
		                    Map<String, String>  params = new HashMap<String, String>();
		                    params.put("Content-Type","application/x-www-form-urlencoded");
		                    return params;
		                }
		        };
		        queue.add(postRequest);
			}
		});
		return alert;
	}
	
	/**
	 * Holds the most recent search callback so onTextChanged can remove it before replacing it.
	 */
	Handler handler = new Handler();
    Runnable run;
    int threshold, delay = 750;

	/**
	 * Null until onCreateDialog runs. Both the typeahead and submit requests go through it.
	 */
	private RequestQueue queue;
	
	/**
	 * Sends a GET with the text percent-encoded as q. For example, "São Paulo" becomes
	 * q=S%C3%A3o%20Paulo. It expects a JSON array of objects whose "datum" string is one
	 * suggestion.
	 */
	private void facaABusca(CharSequence text, final ListaDeCidadesAdapter adapter) {
		
		String url = Utils.URL_SERVIDOR + "/localizacao/typeaheadCidades2?q=" + Uri.encode(text.toString());
        System.out.println(url);
        JsonArrayRequest jr = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                
            	// Clears before parsing, so a malformed entry leaves only the suggestions added
            	// before it, and the adapter is not notified.
            	adapter.clear();
            	try
            	{
	            	for(int i = 0; i < response.length(); i++) {
	                    JSONObject cidade = response.getJSONObject(i);
	                    adapter.add(cidade.getString("datum"));
	                }
                
                adapter.notifyDataSetChanged();
                System.out.println(adapter.getCount());
            	}
            	catch(Exception e)
            	{
            		e.printStackTrace();
            	}
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
               // A failed lookup is only logged, so the previous suggestions stay in the adapter.
               System.out.println("Erro");
            }
        });

        queue.add(jr);
	}
}
