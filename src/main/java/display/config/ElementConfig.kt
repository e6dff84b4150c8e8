/*
 * Bundles the chat UI collaborators used by display elements as fifteen nullable constructor
 * values, twelve of which are stored as properties. Builder gathers them through chained setters.
 * Its build() passes the Builder to a private constructor, which reads each value back through the
 * Builder's getters. The stored values carry generic get-prefixed names, and the alias members
 * further down expose the same objects under the names callers read them by. Several members
 * return null or do nothing, whatever was passed in.
 */
package display.config

import app.chat.ui.ActionCallback
import app.chat.ui.AiAnalysisHolder
import app.chat.ui.AiRewriteApi
import app.chat.ui.AttachmentHandler
import app.chat.ui.ChatActions
import app.chat.ui.ChatViewFactory
import app.chat.ui.FallbackRule
import app.chat.ui.FooterRule
import app.chat.ui.HeaderRule
import app.chat.ui.ListSender
import app.chat.ui.SearchListener
import app.chat.ui.TemplateActions
import app.headers.AuthHelper
import app.headers.DialogActions
import app.headers.Layout2

class ElementConfig(
    val getElementType: AuthHelper?,
    val getFieldSource: DialogActions?,
    var getLayout: Layout2?,
    val getActions: ChatActions?,
    val getFormatter: SearchListener?,
    val getValidator: ChatViewFactory?,
    val getStyleRule: ActionCallback?,
    getAlternateRule: FallbackRule?,
    val getMeasure: AttachmentHandler?,
    val getBinding: ListSender?,
    getFooterRule: FooterRule?,
    val getModifier: AiAnalysisHolder?,
    getHeaderRule: HeaderRule?,
    val getExtra: AiRewriteApi?,
    val getChildConfig: TemplateActions?
) {

    /**
     * A built config always holds null for elementType's neighbours fieldSource and layout, and
     * for the three rule parameters, because the Builder has no setters for those five.
     */
    private constructor(builder: Builder) : this(
        builder.getElementType(),
        builder.getFieldSource(),
        builder.getLayout(),
        builder.getActions(),
        builder.getFormatter(),
        builder.getValidator(),
        builder.getStyleRule(),
        builder.getAlternateRule(),
        builder.getMeasure(),
        builder.getBinding(),
        builder.getFooterRule(),
        builder.getModifier(),
        builder.getHeaderRule(),
        builder.getExtra(),
        builder.getChildConfig()
    )

    class Builder {

        private var elementType: AuthHelper? = null
        private var fieldSource: DialogActions? = null
        private var layout: Layout2? = null
        private var actions: ChatActions? = null
        private var formatter: SearchListener? = null
        private var validator: ChatViewFactory? = null
        private var styleRule: ActionCallback? = null
        private var measure: AttachmentHandler? = null
        private var binding: ListSender? = null
        private var modifier: AiAnalysisHolder? = null
        private var extra: AiRewriteApi? = null
        private var childConfig: TemplateActions? = null

        // Unlike the other setters, this one takes a non-null value, so once modifier is set
        // through it, it cannot be set back to null.
        fun setModifier(mod: AiAnalysisHolder): Builder {
            this.modifier = mod
            return this
        }

        fun setExtra(extra: AiRewriteApi?): Builder {
            this.extra = extra
            return this
        }

        fun setActions(actions: ChatActions?): Builder {
            this.actions = actions
            return this
        }

        fun setFormatter(formatter: SearchListener?): Builder {
            this.formatter = formatter
            return this
        }

        fun setElementType(elementType: AuthHelper?): Builder {
            this.elementType = elementType
            return this
        }

        fun setChildConfig(childConfig: TemplateActions?): Builder {
            this.childConfig = childConfig
            return this
        }

        fun setValidator(validator: ChatViewFactory?): Builder {
            this.validator = validator
            return this
        }

        fun setStyleRule(styleRule: ActionCallback?): Builder {
            this.styleRule = styleRule
            return this
        }

        fun setMeasure(measure: AttachmentHandler?): Builder {
            this.measure = measure
            return this
        }

        fun setBinding(binding: ListSender?): Builder {
            this.binding = binding
            return this
        }

        // Each call makes a new ElementConfig from the Builder's fields as they are now, so later
        // setter calls do not change configs already built.
        fun build(): ElementConfig {
            return ElementConfig(this)
        }

        fun getActions(): ChatActions? = actions
        fun getModifier(): AiAnalysisHolder? = modifier
        fun getExtra(): AiRewriteApi? = extra
        fun getFormatter(): SearchListener? = formatter
        fun getElementType(): AuthHelper? = elementType
        fun getChildConfig(): TemplateActions? = childConfig
        fun getValidator(): ChatViewFactory? = validator
        fun getStyleRule(): ActionCallback? = styleRule
        // These three getters have no backing field and always return null, and that null is what
        // build() passes for the unstored rule parameters.
        fun getAlternateRule(): FallbackRule? = null
        fun getMeasure(): AttachmentHandler? = measure
        fun getBinding(): ListSender? = binding
        fun getFooterRule(): FooterRule? = null
        fun getHeaderRule(): HeaderRule? = null
        // fieldSource and layout stay at their initial null because no setter assigns them.
        fun getFieldSource(): DialogActions? = fieldSource
        fun getLayout(): Layout2? = layout
    }

    /**
     * Both always return null, whatever was passed to the constructor.
     */
    fun getFooterRule(): FooterRule? = null
    fun getHeaderRule(): HeaderRule? = null

    /** The names that the IM code reads these collaborators by. */
    val auth: AuthHelper? get() = getElementType
    val attachmentHandler: AttachmentHandler? get() = getMeasure
    val aiAnalysisHolder: AiAnalysisHolder? get() = getModifier
    /**
     * aiAnalysisHolder and aiAnalysis return the same object, as do aiRewriteApi and aiRewrite.
     */
    val aiAnalysis: AiAnalysisHolder? get() = getModifier
    val aiRewriteApi: AiRewriteApi? get() = getExtra
    val aiRewrite: AiRewriteApi? get() = getExtra
    val chatViewFactory: ChatViewFactory? get() = getValidator
    val actionCallback: ActionCallback? get() = getStyleRule
    val listSender: ListSender? get() = getBinding
    val customizerTable: TemplateActions? get() = getChildConfig
    val searchListener: SearchListener? get() = getFormatter
    val dialogActions: DialogActions? get() = getFieldSource
    val layout2: Layout2? get() = getLayout
    /**
     * getChatActions and agentDetailsFetcher both return getActions; userDetailsFetcher returns
     * the ListSender held in getBinding.
     */
    fun getChatActions(): ChatActions? = getActions
    fun agentDetailsFetcher(): ChatActions? = getActions
    fun userDetailsFetcher(): ListSender? = getBinding

    /** Callers ignore what these give; nothing is configured for them. */
    fun uiConfig() {}
    fun onSenderImageHidden() {}
    fun refresh() {}
    fun logUnhandled() {}
    fun logGroupCheck() {}

    /**
     * Always null; nothing in this class holds a ToolbarHandler.
     */
    val toolbarHandler: app.chat.ui.ToolbarHandler? get() = null

    companion object {
        const val MAX_ITEMS = 8
    }
}
