/*
 * Business deal hooks: a finish receiving BusinessDealsModel items with an error string, plus a
 * pre-execute call.
 */
package com.lorrerix.interfaces;

import com.lorrerix.model.BusinessDealsModel;

import java.util.List;

public interface GetBusinessDealsInterface {

    void onGetBusinessDealsProcessFinish(List<BusinessDealsModel> output, String exception);
    void onGetBusinessDealsPreexecute();
}
