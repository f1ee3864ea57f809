/*
 * Callbacks for customer subscriptions: a pre-execute hook and a finish hook taking
 * UpdateSubscribeModel items plus an error string.
 */
package com.lorrerix.interfaces;

import com.lorrerix.model.UpdateSubscribeModel;

import java.util.List;

public interface CustomerSubscriptionsInterface {
    void onCustomerSubscriptionsFinish(List<UpdateSubscribeModel> output, String exception);
    void onCustomerSubscriptionsPreexecute();
}
