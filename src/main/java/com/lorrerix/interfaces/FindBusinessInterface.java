/*
 * Business search hooks: a pre-execute call and a finish carrying BusinessModel items and an error
 * string.
 */
package com.lorrerix.interfaces;

import com.lorrerix.model.BusinessModel;

import java.util.List;

public interface FindBusinessInterface {
    void onFindBusinessProcessFinish(List<BusinessModel> output, String exception);
    void onFindBusinessPreexecute();
}
