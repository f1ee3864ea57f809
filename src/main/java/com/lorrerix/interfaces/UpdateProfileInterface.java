/*
 * Profile update hooks: a finish with MyprofileModel items and an error string, and a pre-execute
 * call.
 */
package com.lorrerix.interfaces;

import com.lorrerix.model.MyprofileModel;

import java.util.List;

public interface UpdateProfileInterface {

    void onupdateProfileProcessFinish(List<MyprofileModel> output, String exception);

    void onupdateProfilePreexecute();
}
