/*
 * Loyalty deal hooks: a finish carrying MyloyalityModel items and an error string, plus a
 * pre-execute call.
 */
package com.lorrerix.interfaces;

import com.lorrerix.model.MyloyalityModel;

import java.util.List;

public interface MyLoyalitydealsInterface {

    void ongetLoyalityProcessFinish(List<MyloyalityModel> output, String exception);
    void ongetLoyalityPreexecute();
}
