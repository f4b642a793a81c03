// Stand-in for the Facebook SDK's LoginButton: a tap succeeds when an AccessToken is signed in
// (only a test's or a run's own call signs one in) and is cancelled otherwise.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Entrar com Facebook");
    }

    public void setReadPermissions(String... permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Facebook's own button, already signed in, would offer to log out instead.
                if (AccessToken.getCurrentAccessToken() != null)
                    callback.onSuccess(new LoginResult());
                else
                    callback.onCancel();
            }
        });
    }
}
