package com.zoho.deskportalsdk.android.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.JsonObject;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;

/**
 * This ViewModel class sends user feedback about a solution,
 * and the data survive configuration changes such as screen rotations.
 */
public class DeskSolutionFeedbackViewModel extends ViewModel {
    private DeskBaseRepository repository;

    public void setRepository(DeskBaseRepository repository) {
        this.repository = repository;
    }

    /**
     * Submits the user's feedback about a solution.
     * @param email - user's email to which feedback relates
     * @param topicId - Unique ID of the solution
     * @param feedback - User feedback about the solution
     * @see DeskBaseRepository#updateTopicStatus(long, JsonObject)
     */
    public LiveData<DeskModelWrapper<Boolean>> submitFeedback(String email, long topicId, String feedback) {
        // Only "feedback" and "email" go in the body. Gson stores a null value as JSON null rather
        // than leaving the key out.
        JsonObject feedbackDetails = new JsonObject();
        feedbackDetails.addProperty("feedback", feedback);
        feedbackDetails.addProperty("email", email);
        // topicId travels as a separate argument, not inside the body.
        return repository.updateTopicStatus(topicId, feedbackDetails);
    }
}
