package reply.actions

import ai.result.ModuleFilter
import ai.result.Result2
import app.preference.UserOrgLevelPreference
import usecase.UseCase
import userpreferences.UserPreferencesRepo

class LoadPreferenceUseCase(private val repository: UserPreferencesRepo) : UseCase() {

    /**
     * Contains the input args.
     *
     * @property filter Module filter.
     * @property preferenceName Name of the user org level preference.
     */
    data class RequestValue(val filter: ModuleFilter, val preferenceName: String) : UseCase.RequestValues

    /**
     *  Contains the UseCase result.
     *
     *  @property preferenceValue User org level preference.
     */
    data class ResponseValue(val preferenceValue: UserOrgLevelPreference) : UseCase.ResponseValue

    public override suspend fun executeUseCase(requestValues: UseCase.RequestValues): Result2<UseCase.ResponseValue> {
        // Passing any other RequestValues type throws ClassCastException here.
        return loadPreference(requestValues as RequestValue)
    }

    protected suspend fun loadPreference(requestValues: RequestValue): Result2<UseCase.ResponseValue> {

        val result = repository.getPreference(requestValues.filter, requestValues.preferenceName)
        // Success data is rewrapped in ResponseValue. Every other result is cast to Failure and
        // returned unchanged, so any other Result2 subtype would throw.
        return if (result is Result2.Success) {
            Result2.Success(ResponseValue(result.data))
        } else {
            result as Result2.Failure
        }
    }
}
