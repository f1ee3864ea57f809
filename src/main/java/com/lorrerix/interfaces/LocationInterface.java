package com.lorrerix.interfaces;

import com.lorrerix.model.LocationListModel;

import java.util.List;

/**
 * Reuses FeedbackTitleInterface method names. Equal erasure forbids implementing both in one
 * class.
 */
public interface LocationInterface {
    void onFeedbackTitleProcessFinish(List<LocationListModel> output, String exception);
    void onFeedbackTitlePreexecute();
}
