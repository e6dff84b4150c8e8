/*
 * Loads the root community categories through the CommunityAPIRepo singleton and posts them in a
 * DeskModelWrapper on a LiveData made per call. The repo reports through two Kotlin lambdas, one
 * with the categories and a fromServer flag and one with an exception. Both lambdas fill the same
 * wrapper before posting it.
 */
package viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zoho.desk.asap.api.repositorys.CommunityRepository;
import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity;
import com.zoho.desk.asap.asap_community.repositorys.CommunityAPIRepo;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;

import java.util.List;

import kotlin.Unit;

/** The community categories (stored in the community database as they arrive), for the old topic screen. */
public class CommunityCategoriesViewModel extends AndroidViewModel {

    public CommunityRepository repository;

    public CommunityCategoriesViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<DeskModelWrapper<List<CommunityCategoryEntity>>> fetchCategories(boolean isRefresh) {
        final MutableLiveData<DeskModelWrapper<List<CommunityCategoryEntity>>> result = new MutableLiveData<>();
        final DeskModelWrapper<List<CommunityCategoryEntity>> wrapper = new DeskModelWrapper<>();
        // getInstance receives the Application, so the repo holds no reference to a screen.
        CommunityAPIRepo.Companion.getInstance(getApplication()).getRootCategories((categories, fromServer) -> {
            // The unchecked cast is not verified at runtime, so a wrong element type would surface
            // only where an observer reads an element.
            wrapper.setData((List<CommunityCategoryEntity>) categories);
            result.postValue(wrapper);
            // Kotlin function types that return Unit need Unit.INSTANCE returned from Java
            // lambdas.
            return Unit.INSTANCE;
        }, exception -> {
            wrapper.setException(exception);
            result.postValue(wrapper);
            return Unit.INSTANCE;
        });
        return result;
    }
}
