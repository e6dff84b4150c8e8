/*
 * Pages a list of ratings and, separately, loads a map of rating type labels for one organisation.
 * Each time the Pager needs a source, it builds a RecordPagingSource from the current
 * RatingFilter. Its flow is wrapped in RatingPagingFlow and exposed as pagingData. Label loading
 * is a suspend call that puts the map, or null on failure, into ratingTypeLiveData. Instances come
 * from createFactory, because the factory class is private.
 */
package ui.rating

import ai.result.Result2
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagingData
import androidx.paging.PagingSource
import app.rating.domain.RatingLabelsUseCase
import app.rating2.RatingListEntity
import app.repository.SnippetRepository
import androidx.paging.map
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.paging.Pager
import androidx.paging.PagingConfig
import paging.RecordPagingSource
import usecase.UseCaseExecutor

class RatingListViewModel(
        private val repository: SnippetRepository,
        filter: RatingFilter,
        private val getRatingTypeDetails: RatingLabelsUseCase
) : ViewModel() {

    /**
     * Only this class can reassign filter. createPagingSource reads it each time a source is
     * built, so a new source uses the value held at that moment.
     */
    var filter = filter
        private set

    companion object {

        /**
         * @param repository [SnippetRepository] for getting the rating list.
         * @param filter [RatingFilter] which will be used to filter ratings.
         * @param getRatingTypeDetails [RatingLabelsUseCase] for getting rating type label.
         */
        fun createFactory(repository: SnippetRepository,
                          filter: RatingFilter,
                          getRatingTypeDetails: RatingLabelsUseCase
        ): ViewModelProvider.Factory =
                RatingListViewModelFactory(repository = repository, filter = filter, getRatingTypeDetails = getRatingTypeDetails)
    }

    private class RatingListViewModelFactory(
            private val repository: SnippetRepository,
            private val filter: RatingFilter,
            private val getRatingTypeDetails: RatingLabelsUseCase
    ) : ViewModelProvider.Factory {

        /**
         * modelClass is ignored and the cast is unchecked, so callers must request
         * RatingListViewModel.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return RatingListViewModel(
                    repository = repository,
                    filter = filter,
                    getRatingTypeDetails = getRatingTypeDetails) as T
        }
    }

    /**
     * Forwards every upstream PagingData after passing it through PagingData.map with an identity mapping.
     */
    class RatingPagingFlow(
            private val upstream: Flow<PagingData<RatingListEntity>>)
        : Flow<PagingData<RatingListEntity>> {
            override suspend fun collect(collector: FlowCollector<PagingData<RatingListEntity>>) {
                upstream.collect(RatingFlowCollector(collector))
            }
            class RatingFlowCollector(private val collector: FlowCollector<PagingData<RatingListEntity>>)
            : FlowCollector<PagingData<RatingListEntity>> {
                /**
                 * map returns a new PagingData with the same items, and that new object is what
                 * reaches the downstream collector.
                 */
                override suspend fun emit(value: PagingData<RatingListEntity>) {
                    collector.emit(value.map { it })
                }
            }
    }

    /**
     * The ids are stored as strings and parsed with toLong, so a non-numeric id throws
     * NumberFormatException when the Pager asks for a source.
     */
    private fun createPagingSource(): PagingSource<Int, RatingListEntity> {
        return RecordPagingSource(
                repository,
                filter.orgId.toLong(),
                filter.departmentId.toLong(),
                filter.entityId.toLong(),
                filter.module,
                true) as PagingSource<Int, RatingListEntity>
    }

    /**
     * Starts as null, so observers see the same value before a load and after a failed one.
     */
    val ratingTypeLiveData = MutableLiveData<HashMap<String, String>?>(null)

    /**
     * Uses LiveData.setValue, so it must be called on the main thread. A result that is neither
     * Success nor Failure leaves the previous value.
     */
    suspend fun loadRatingType() {
        val result = UseCaseExecutor.getInstance().execute( getRatingTypeDetails, RatingLabelsUseCase.RequestValue(filter.orgId)
        )
        when(result) {
        is Result2.Success<*> -> {
            ratingTypeLiveData.setValue((result.data as RatingLabelsUseCase.ResponseValue).ratingLabelMapping)
        }
        is Result2.Failure -> {
            ratingTypeLiveData.setValue(null)
        }
      }
    }

    /**
     * Passing ::createPagingSource lets the Pager build a fresh source after each invalidation.
     * Pages hold 25 items, placeholders are on, and loading starts from a null key.
     */
    val pagingData = RatingPagingFlow(Pager(
            PagingConfig(
                    pageSize = 25,
                    enablePlaceholders = true,
                    initialLoadSize = 25),
            null,
            ::createPagingSource)
            .flow)
}
