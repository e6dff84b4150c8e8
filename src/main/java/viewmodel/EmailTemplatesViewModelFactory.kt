/*
 * Serves ViewModelProvider requests for EmailTemplatesViewModel: create checks the requested
 * class, then builds the view model from the executor, the five use cases and the module filter
 * held by this factory, passed on in constructor order. Each create call builds a new instance.
 */
package viewmodel

import ai.result.ModuleFilter
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zoho.support.templates.view.EmailTemplatesViewModel
import emailtemplates.usecase.FetchTemplateById
import emailtemplates.usecase.GetEmailTemplates
import emailtemplates.usecase.GetLocalEmailTemplate
import emailtemplates.usecase.RefreshEmailTemplate
import emailtemplates.usecase.ValidateAndFetchTemplate
import usecase.UseCaseExecutor

/** Builds the email template list's [EmailTemplatesViewModel] from the use cases it runs. */
class EmailTemplatesViewModelFactory(
    private val useCaseHandler: UseCaseExecutor,
    private val getEmailTemplate: GetLocalEmailTemplate,
    private val getEmailTemplates: GetEmailTemplates,
    private val markDefaultTemplateUseCase: RefreshEmailTemplate,
    private val starEmailTemplate: ValidateAndFetchTemplate,
    private val unStarEmailTemplate: FetchTemplateById,
    private val filter: ModuleFilter
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // True when modelClass is EmailTemplatesViewModel or a supertype of it; any other class
        // throws IllegalArgumentException with this message.
        require(modelClass.isAssignableFrom(EmailTemplatesViewModel::class.java)) {
            "Unknown ViewModel class"
        }
        // The unchecked cast to T holds because the check above passed.
        return EmailTemplatesViewModel(
            useCaseHandler, getEmailTemplate, getEmailTemplates, markDefaultTemplateUseCase,
            starEmailTemplate, unStarEmailTemplate, filter
        ) as T
    }
}
