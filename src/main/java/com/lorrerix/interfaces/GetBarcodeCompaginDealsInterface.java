/*
 * Two callbacks for campaign barcode deals: a finish taking BarcodeCompaginDealsModel items and an
 * error string, and a pre-execute hook.
 */
package com.lorrerix.interfaces;

import com.lorrerix.model.BarcodeCompaginDealsModel;

import java.util.List;

public interface GetBarcodeCompaginDealsInterface {

    void onGetBarcodeCompaginDealsProcessFinish(List<BarcodeCompaginDealsModel> output, String exception);
    void onGetBarcodeCompaginDealsPreexecute();
}
