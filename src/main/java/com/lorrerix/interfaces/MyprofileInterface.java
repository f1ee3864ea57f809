/*
 * Profile fetch hooks: a finish with MyprofileModel items, the type update also uses, and a
 * pre-execute call.
 */
package com.lorrerix.interfaces;

import com.lorrerix.model.MyprofileModel;

import java.util.List;

public interface MyprofileInterface {

    void ongetProfileProcessFinish(List<MyprofileModel> output, String exception);

    void ongetProfilePreexecute();
}
