/*
 * Reserved deal hooks: a finish receiving ReservedealModel items with an error string, and a
 * pre-execute call.
 */
package com.lorrerix.interfaces;

import com.lorrerix.model.ReservedealModel;

import java.util.List;

public interface GetreservedealsInterface {

    void onGetreservedealsProcessFinish(List<ReservedealModel> output, String exception);

    void onGetreservedealsPreexecute();
}
