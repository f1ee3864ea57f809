/*
 * Location deal callbacks: a finish receiving LocationdealsModel items plus an error string, and a
 * pre-execute hook.
 */
package com.lorrerix.interfaces;

import com.lorrerix.model.LocationdealsModel;

import java.util.List;

public interface GetLocationdealsInterface {

    void onGetLocationdealsProcessFinish(List<LocationdealsModel> output, String exception);
    void onGetLocationdealsPreexecute();
}
