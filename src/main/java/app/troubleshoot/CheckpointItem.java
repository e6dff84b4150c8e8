package app.troubleshoot;

import com.zoho.fenritra.entities.AnimationTime;
import com.zoho.fenritra.entities.CheckpointStatus;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public interface CheckpointItem {
    abstract class CheckpointDefaults {
        /**
         * Ignores its argument and returns the DEFAULT_LOADING value for every item.
         */
        public static Integer defaultLoadingTime(CheckpointItem this_){
            return AnimationTime.DEFAULT_LOADING.getValue();
        }
    }
    void updateStatus(CheckpointStatus status);
    
    Integer getLoadingTime();
    
    NotificationTroubleshootStrings getDescription();
    
    int getIcon();
    
    String getKey();
    
    NotificationTroubleshootStrings getTitle();
    
    /**
     * Takes a Continuation, so the returned Object may be a coroutine suspension marker.
     */
    Object execute(Function2 block, Continuation completion);
}
