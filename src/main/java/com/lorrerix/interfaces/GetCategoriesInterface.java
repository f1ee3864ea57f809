/*
 * Category task hooks: a finish carrying CategoriesModel items and an error string, and a
 * pre-execute call.
 */
package com.lorrerix.interfaces;

import com.lorrerix.model.CategoriesModel;

import java.util.List;

public interface GetCategoriesInterface {

    void onGetCategoriesProcessFinish(List<CategoriesModel> output, String exception);
    void onGetCategoriesDealsPreexecute();
}
