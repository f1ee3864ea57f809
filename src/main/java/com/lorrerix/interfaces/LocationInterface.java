/*
 * Two hooks: a finish receiving LocationListModel items with an exception message, and a
 * no-argument pre-execute call.
 */
package com.lorrerix.interfaces;

import com.lorrerix.model.LocationListModel;

import java.util.List;

/**
 * Store location callbacks.
 */
public interface LocationInterface {
    void onLocationProcessFinish(List<LocationListModel> output, String exception);
    void onLocationPreexecute();
}
