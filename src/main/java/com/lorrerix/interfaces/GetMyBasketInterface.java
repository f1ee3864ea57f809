/*
 * Two hooks: a finish receiving MybasketModel items with an exception message, and a no-argument
 * pre-execute call.
 */
package com.lorrerix.interfaces;

import com.lorrerix.model.MybasketModel;

import java.util.List;

/**
 * Basket callbacks.
 */
public interface GetMyBasketInterface {

    void onGetMybasketdetailsProcessFinish(List<MybasketModel> output, String exception);

    void onGetMybasketdetailsPreexecute();
}
