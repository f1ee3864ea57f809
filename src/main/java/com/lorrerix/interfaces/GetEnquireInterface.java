/*
 * Enquiry hooks: a finish with ReservedealModel items, the same type used for reserved deals, and
 * a pre-execute call.
 */
package com.lorrerix.interfaces;

import com.lorrerix.model.ReservedealModel;

import java.util.List;

public interface GetEnquireInterface {

    void onGetEnquireProcessFinish(List<ReservedealModel> output, String exception);

    void onGetEnquirePreexecute();
}
