package com.lorrerix.interfaces;

import com.lorrerix.model.MybasketModel;

import java.util.List;

/**
 * Basket callbacks. The erasure clash with GetLoyaltyInterface prevents implementing both
 * together.
 */
public interface GetMyBasketInterface {

    void onGetMybasketdetailsProcessFinish(List<MybasketModel> output, String exception);

    void onGetMybasketdetailsPreexecute();
}
