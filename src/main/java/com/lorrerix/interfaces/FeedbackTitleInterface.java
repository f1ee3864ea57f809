/*
 * Two hooks: one without arguments for pre-execution, and a finish taking FeedbackTitleModel items
 * and an exception message.
 */
package com.lorrerix.interfaces;

import com.lorrerix.model.FeedbackTitleModel;

import java.util.List;

/**
 * Feedback title callbacks.
 */
public interface FeedbackTitleInterface {
    void onFeedbackTitleProcessFinish(List<FeedbackTitleModel> output, String exception);
    void onFeedbackTitlePreexecute();
}
