/*
 * Barcode deal hooks: a finish receiving BarcodeDealsModel items with an error string, and a
 * pre-execute call.
 */
package com.lorrerix.interfaces;

import com.lorrerix.model.BarcodeDealsModel;

import java.util.List;

public interface GetBarcodeDealsInterface {

    void onGetBarcodeDealsProcessFinish(List<BarcodeDealsModel> output, String exception);
    void onGetBarcodeDealsPreexecute();
}
