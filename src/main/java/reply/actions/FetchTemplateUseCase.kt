package reply.actions

import app.base.TicketData
import app.feed.ApiResponseParser
import app.provider.BackgroundTask
import app.templates.EmailTemplatesParser
import emailtemplates.model.TemplateAttachment

import com.zoho.support.util.ApiClient
import com.zoho.support.util.ApiRequest
import com.zoho.support.util.ZDeskAPIHandler

class FetchTemplateUseCase : BackgroundTask() {

    /**
     * Contains the template filter.
     *
     * @param filter Template filter.
     */
    class FetchTemplateRequest(val filter: TicketData) : TaskParam

    /**
     * Fetched template result.
     *
     * @param content Template content.
     * @param subject Template subject.
     * @param attachments Template attachments.
     */
    class FetchTemplateResponse(val content: String, val subject: String?, val attachments: List<TemplateAttachment>) : TaskResult

    public override fun perform(params: TaskParam) {
        fetch(params as FetchTemplateRequest)
    }

    /**
     * Fetches the template content and metadata.
     *
     * @param requestValues A [FetchTemplateUseCase.FetchTemplateRequest] object that defines the input.
     */
    protected fun fetch(requestValues: FetchTemplateRequest) {
        try {
            val filter = requestValues.filter
            val arrangementId = filter.id
            // The thread id goes into ApiRequest, while modifiedTime is sent separately as
            // entityId.
            val apiRequest = ApiRequest(module = "templates", entityId = arrangementId)
            val params: HashMap<String, String> = HashMap()
            params["entityId"] = filter.modifiedTime.toString()

            val url = ZDeskAPIHandler.instance.buildUrlWithParams(153, apiRequest, params)
            // The POST has an empty body, and orgId is passed as the third argument.
            val responseString = ApiClient.instance.postJson(url, "", filter.orgId.toString())
            val responseMap = ApiResponseParser.toJsonObject(responseString)

            // Attachments stay empty unless the response parsed into a non-null map.
            var attachmentsList: List<TemplateAttachment> = emptyList()

            if (responseMap != null) {
                attachmentsList = EmailTemplatesParser().parseAttachments(responseMap)
            }

            // A missing body field becomes an empty string, so content is never null.
            val content = responseMap?.optString("body", "") ?: ""
            val subject = responseMap?.optString("subject")

            val response = FetchTemplateResponse(content, subject, attachmentsList)

            callback.onSuccess(response)

        } catch (exception: Exception) {
            // A 403 is reported as PERMISSION_DENIED, any other exception as UNKNOWN_ERROR.
            handleError(exception)
        }
    }

}
