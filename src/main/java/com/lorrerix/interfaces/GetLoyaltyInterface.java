/*
 * Two hooks: a finish that receives LoyalityModel items with an exception message, and a
 * no-argument pre-execute call.
 */
package com.lorrerix.interfaces;

import com.lorrerix.model.LoyalityModel;

import java.util.List;

/**
 * Loyalty deal callbacks.
 */
public interface GetLoyaltyInterface {

    void onGetLoyaltydetailsProcessFinish(List<LoyalityModel> output, String exception);

    void onGetLoyaltydetailsPreexecute();
}
