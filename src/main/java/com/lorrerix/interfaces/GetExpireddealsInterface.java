/*
 * Expired deal hooks: a finish with RedeemModel items, the type shared with redeemed deals, and a
 * pre-execute call.
 */
package com.lorrerix.interfaces;

import com.lorrerix.model.RedeemModel;

import java.util.List;

public interface GetExpireddealsInterface {

    void onGetexpireddealsProcessFinish(List<RedeemModel> output, String exception);
    void onGetexpireddealsPreexecute();
}
