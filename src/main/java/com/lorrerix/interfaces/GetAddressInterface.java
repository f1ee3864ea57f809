/*
 * Address task hooks: a finish with AddressModel items and an error string, plus a pre-execute
 * call.
 */
package com.lorrerix.interfaces;

import com.lorrerix.model.AddressModel;

import java.util.List;

public interface GetAddressInterface {

    void onGetAddressProcessFinish(List<AddressModel> output, String exception);
    void onGetAddressDealsPreexecute();
}
