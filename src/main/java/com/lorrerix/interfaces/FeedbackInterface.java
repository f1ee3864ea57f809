/*
 * Feedback task hooks: pre-execute, then a finish carrying FeedbackModel items and an error
 * string.
 */
package com.lorrerix.interfaces;

import com.lorrerix.model.FeedbackModel;

import java.util.List;

public interface FeedbackInterface {
    void onFeedbackProcessFinish(List<FeedbackModel> output, String exception);
    void onFeedbackPreexecute();
}
