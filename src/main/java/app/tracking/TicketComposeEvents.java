/*
 * Holds fixed name strings for ticket compose actions: the more button and its menu items, snippet
 * suggestions, scheduling and attachments. Each value is ticket_compose_, then the action, then
 * the suffix -ticket_compose. The static block assigns each once, and callers read them through
 * INSTANCE's getters.
 */
package app.tracking;

public final class TicketComposeEvents {
  public static final TicketComposeEvents INSTANCE = new TicketComposeEvents();

  /**
   * Non-final static fields, so the compiler does not enforce their assignments; a field left out
   * of the static block would make its getter return null.
   */
  private static String btnMore;

  private static String menuContinueClose;

  private static String menuSendClose;

  private static String snippetSuggestionPreview;

  private static String snippetSuggestionApply;

  /**
   * menuScheduleDisabled and menuSchedule are separate names,
   * ticket_compose_menu_schedule_disabled and ticket_compose_menu_schedule. A prefix match on the
   * latter therefore also matches the former.
   */
  private static String menuScheduleDisabled;

  private static String clearSchedule;

  /**
   * Its string, ticket_compose_btn-ticket_compose, is the bare stem that btnMore extends with
   * _more.
   */
  private static String btn;

  private static String editSchedule;

  private static String menuContinue;

  private static String menuSend;

  private static String menuSendAndUpdateStatus;

  private static String menuSchedule;

  private static String moreEmailTemplates;

  private static String moreSnippets;

  private static String moreSaveReply;

  private static String addAttachment;

  static {
      btnMore = "ticket_compose_btn_more-ticket_compose";
      // The _close variants (menu_continue_close and menu_send_close) share stems with
      // menu_continue and menu_send set below, so the same prefix-match caution applies to them.
      menuContinueClose = "ticket_compose_menu_continue_close-ticket_compose";
      menuSendClose = "ticket_compose_menu_send_close-ticket_compose";
      snippetSuggestionPreview = "ticket_compose_snippet_suggestion_preview-ticket_compose";
      snippetSuggestionApply = "ticket_compose_snippet_suggestion_apply-ticket_compose";
      menuScheduleDisabled = "ticket_compose_menu_schedule_disabled-ticket_compose";
      clearSchedule = "ticket_compose_clear_schedule-ticket_compose";
      btn = "ticket_compose_btn-ticket_compose";
      editSchedule = "ticket_compose_edit_schedule-ticket_compose";
      menuContinue = "ticket_compose_menu_continue-ticket_compose";
      menuSend = "ticket_compose_menu_send-ticket_compose";
      menuSendAndUpdateStatus = "ticket_compose_menu_send_and_update_status-ticket_compose";
      menuSchedule = "ticket_compose_menu_schedule-ticket_compose";
      moreEmailTemplates = "ticket_compose_more_email_templates-ticket_compose";
      moreSnippets = "ticket_compose_more_snippets-ticket_compose";
      moreSaveReply = "ticket_compose_more_save_reply-ticket_compose";
      addAttachment = "ticket_compose_add_attachment-ticket_compose";
      DEFAULT_COUNT = 8;
  }

  public static final int DEFAULT_COUNT;

  public final String getAddAttachment() {
      return addAttachment;
  }

  /**
   * Like the other getters, a final instance method reached through INSTANCE that returns its
   * static field unchanged.
   */
  public final String getBtn() {
      return btn;
  }

  public final String getBtnMore() {
      return btnMore;
  }

  public final String getClearSchedule() {
      return clearSchedule;
  }

  public final String getEditSchedule() {
      return editSchedule;
  }

  public final String getMenuContinue() {
      return menuContinue;
  }

  public final String getMenuContinueClose() {
      return menuContinueClose;
  }

  public final String getMenuSchedule() {
      return menuSchedule;
  }

  public final String getMenuScheduleDisabled() {
      return menuScheduleDisabled;
  }

  public final String getMenuSend() {
      return menuSend;
  }

  public final String getMenuSendAndUpdateStatus() {
      return menuSendAndUpdateStatus;
  }

  public final String getMenuSendClose() {
      return menuSendClose;
  }

  public final String getMoreSaveReply() {
      return moreSaveReply;
  }

  public final String getMoreSnippets() {
      return moreSnippets;
  }

  public final String getSnippetSuggestionApply() {
      return snippetSuggestionApply;
  }

  public final String getSnippetSuggestionPreview() {
      return snippetSuggestionPreview;
  }

  private TicketComposeEvents() {
  }
}
