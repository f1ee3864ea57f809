/*
 * Subscription list hooks: a finish with MysubscribeModel items and an error string, and a
 * pre-execute call.
 */
package com.lorrerix.interfaces;

import com.lorrerix.model.MysubscribeModel;

import java.util.List;

public interface GetsubscribeInterface {

    void ongetSubscribeProcessFinish(List<MysubscribeModel> output, String exception);
    void ongetSubscribePreexecute();
}
