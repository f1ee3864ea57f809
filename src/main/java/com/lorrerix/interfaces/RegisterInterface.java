/*
 * Registration hooks: a finish with RegisterModel items and an error string, and a pre-execute
 * call.
 */
package com.lorrerix.interfaces;

import com.lorrerix.model.RegisterModel;

import java.util.List;

public interface RegisterInterface {
    void onRegisterFinish(List<RegisterModel> output, String exception);
    void onRegisterPreexecute();
}
