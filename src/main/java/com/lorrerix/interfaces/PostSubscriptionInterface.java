/*
 * Subscription post hooks: a finish with UpdateSubscribeModel items, shared with customer
 * subscriptions, and a pre-execute call.
 */
package com.lorrerix.interfaces;

import com.lorrerix.model.UpdateSubscribeModel;

import java.util.List;

public interface PostSubscriptionInterface {
    void onPostSubscribeProcessFinish(List<UpdateSubscribeModel> output, String exception);
    void onPostSubscribePreexecute();
}
