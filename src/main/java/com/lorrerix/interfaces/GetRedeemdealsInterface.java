/*
 * Redeemed deal hooks: a finish carrying RedeemModel items and an error string, plus a pre-execute
 * call.
 */
package com.lorrerix.interfaces;

import com.lorrerix.model.RedeemModel;

import java.util.List;

public interface GetRedeemdealsInterface {

    void onGetredeemdealsProcessFinish(List<RedeemModel> output, String exception);
    void onGetredeemdealsPreexecute();
}
