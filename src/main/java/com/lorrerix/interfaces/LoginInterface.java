/*
 * Login callbacks: two pre-execute hooks, one for PIN and one plain. There are also two finish
 * hooks, one taking LoginModel items and one taking a plain String output.
 */
package com.lorrerix.interfaces;

import com.lorrerix.model.LoginModel;

import java.util.List;

public interface LoginInterface {

    void onLoginProcessFinish(List<LoginModel> output, String exception);

    void onLoginPINPreexecute();
    void onLoginPreexecute();

    void onLoginPWDProcessFinish(String output, String exception);
}
