/*
 * Referral hooks: a finish carrying ReferfrndModel items and an error string, plus a pre-execute
 * call.
 */
package com.lorrerix.interfaces;

import com.lorrerix.model.ReferfrndModel;

import java.util.List;

public interface ReferFriendInterface {

    void onReferFriendProcessFinish(List<ReferfrndModel> output, String exception);

    void onReferFriendPreexecute();
}
