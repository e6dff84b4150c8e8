package base;

import android.os.Parcel;

/**
 * The same record base, for the models that import it from this package.
 */
public class BaseModel extends com.zoho.support.base.domain.model.BaseModel {

    protected BaseModel(long id) {
        super(id);
    }

    protected BaseModel(Parcel in) {
        super(in);
    }
}
