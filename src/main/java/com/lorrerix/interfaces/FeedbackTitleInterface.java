package com.lorrerix.interfaces;

import com.lorrerix.model.FeedbackTitleModel;

import java.util.List;

/**
 * Feedback title callbacks. LocationInterface shares these names, and both erase identically.
 */
public interface FeedbackTitleInterface {
    void onFeedbackTitleProcessFinish(List<FeedbackTitleModel> output, String exception);
    void onFeedbackTitlePreexecute();
}
