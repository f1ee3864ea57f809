package com.lorrerix.interfaces;

import com.lorrerix.model.LoyalityModel;

import java.util.List;

/**
 * Same method names as GetMyBasketInterface. The erasures clash, so one class cannot implement
 * both.
 */
public interface GetLoyaltyInterface {

    void onGetMybasketdetailsProcessFinish(List<LoyalityModel> output, String exception);

    void onGetMybasketdetailsPreexecute();
}
