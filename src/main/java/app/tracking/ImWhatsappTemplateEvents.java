/*
 * Hands out two WhatsApp-template event names from a singleton built in the static initializer.
 */
package app.tracking;

public final class ImWhatsappTemplateEvents {

	public static final ImWhatsappTemplateEvents INSTANCE;
	private static final String templateSendEvent;
	private static final String templateEvent;

	static {
		ImWhatsappTemplateEvents instance = new ImWhatsappTemplateEvents();
		INSTANCE = instance;
		// Both fields get identical text, so getTemplateSendEvent and getTemplateEvent return
		// equal strings.
		templateSendEvent = "im_whatsapp_template_from_ticket_details";
		templateEvent = "im_whatsapp_template_from_ticket_details";
	}

	private ImWhatsappTemplateEvents() {
	}

	public final String getTemplateEvent() {
		return templateEvent;
	}

	public final String getTemplateSendEvent() {
		return templateSendEvent;
	}
}
