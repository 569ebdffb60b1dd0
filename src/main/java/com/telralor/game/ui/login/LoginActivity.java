/*
 * Login screen that reads an account and password, checks that neither is empty, and hands them to
 * the app's login manager with itself as the listener. On success it sets RESULT_OK and finishes,
 * which a FragmentRoot that started it with startLogin sees as a successful login. A failure shows
 * a toast and keeps the screen open.
 */
package com.telralor.game.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.roots.ActivityRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.zhibo.R;

/**
 * Login with account and password. Finishes with RESULT_OK once logged in.
 */
public class LoginActivity extends ActivityRoot implements LoginListener {
    /**
     * FragmentRoot.onActivityResult compares against this code to pick out the login result.
     */
    public static final int REQUEST_LOGIN = 1001;

    private EditText accountEdit;
    private EditText passwordEdit;

    /**
     * Opens the login for a result that reaches the fragment.
     */
    public static void startLogin(Activity activity, Fragment fragment) {
        // Started through the fragment so the result returns to that fragment's onActivityResult.
        // The activity serves only as the Intent's context.
        fragment.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_LOGIN);
    }

    @Override
    protected void handleLaunch(Bundle bundle) {
        // The layout must be set before TitleBar, because TitleBar looks its views up in the
        // activity's current content.
        setContentView(R.layout.activity_login);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("登录");
        titleBar.showBackButton();

        accountEdit = (EditText) findViewById(R.id.login_account);
        passwordEdit = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // The account is trimmed but the password is not, so spaces in a password are sent as
        // typed.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (account.isEmpty()) {
            ToastUtil.show(this, "请输入账号");
        } else if (password.isEmpty()) {
            ToastUtil.show(this, "请输入密码");
        } else {
            // This activity is the listener, so the answer comes back in onLoginResult.
            GameApp.getLoginManager(this).login(account, password, this);
        }
    }

    @Override
    public void onLoginResult(boolean success) {
        if (success) {
            // RESULT_OK is the value FragmentRoot treats as success. Leaving with back leaves the
            // default cancel code.
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtil.show(this, "登录失败，账号或密码错误");
        }
    }
}
