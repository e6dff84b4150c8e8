/*
 * View model holding one suggested article as state, which starts null until setState replaces it.
 */
package app.articles2;

import androidx.lifecycle.ViewModel;

import app.article3.SuggestedArticle;

public  class StateViewModel extends ViewModel{

    SuggestedArticle state;

    public SuggestedArticle getState() {
        return state;
    }

    public void setState(SuggestedArticle state) {
        this.state = state;
    }
}
