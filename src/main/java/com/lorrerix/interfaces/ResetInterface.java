/*
 * PIN reset hooks: a finish reusing the registration RegisterModel type, and a pre-execute call.
 */
package com.lorrerix.interfaces;

import com.lorrerix.model.RegisterModel;

import java.util.List;

public interface ResetInterface {
    void onResetPinFinish(List<RegisterModel> output, String exception);
    void onResetPinPreexecute();
}
