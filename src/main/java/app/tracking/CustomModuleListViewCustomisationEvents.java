/*
 * Names each step of the list view customisation flow for custom modules, from switching
 * department through advanced layout options, bottom selection of fields, and field or row
 * dragging. Each value joins the event name and the group tag
 * "custom_module_list_view_customisation" with a hyphen, and the event name itself begins with
 * that same text, so departmentSwitch reads as event
 * "custom_module_list_view_customisation_department_switch" in that group. Getters on INSTANCE
 * return the strings, and no method changes them.
 */
package app.tracking;

public final class CustomModuleListViewCustomisationEvents {
    public static final CustomModuleListViewCustomisationEvents INSTANCE = new CustomModuleListViewCustomisationEvents();

    private static String departmentSwitch = "custom_module_list_view_customisation_department_switch-custom_module_list_view_customisation";

    /**
     * Card style and list style are two separate values, one per layout choice under advanced
     * options.
     */
    private  static String advancedOptionsCardStyle = "custom_module_list_view_customisation_advanced_options_card_style-custom_module_list_view_customisation";

    private static String advancedOptionsListStyle = "custom_module_list_view_customisation_advanced_options_list_style-custom_module_list_view_customisation";

    /**
     * The three profile changes, alignment, shape and size, each get their own event, while
     * advancedOptionsProfileSelected marks the profile choice itself.
     */
    private static String advancedOptionsProfileAlignmentChanged = "custom_module_list_view_customisation_advanced_options_profile_alignment_changed-custom_module_list_view_customisation";

    private static String advancedOptionsProfileShapeChanged = "custom_module_list_view_customisation_advanced_options_profile_shape_changed-custom_module_list_view_customisation";

    private static String advancedOptionsProfileSizeChanged = "custom_module_list_view_customisation_advanced_options_profile_size_changed-custom_module_list_view_customisation";
    private static String advancedOptionsProfileSelected = "custom_module_list_view_customisation_advanced_options_profile_selected-custom_module_list_view_customisation";

    private static String advancedOptionsClicked = "custom_module_list_view_customisation_advanced_options_clicked-custom_module_list_view_customisation";

    /**
     * Plural and singular names differ by one letter: getBottomSelectionFieldsSelected returns the
     * "_fields_selected" string and getBottomSelectionFieldSelected returns the "_field_selected"
     * one, so picking the wrong getter sends a different event.
     */
    private static String bottomSelectionFieldsSelected = "custom_module_list_view_customisation_bottom_selection_fields_selected-custom_module_list_view_customisation";

    private static String bottomSelectionFieldSelected = "custom_module_list_view_customisation_bottom_selection_field_selected-custom_module_list_view_customisation";

    private static String bottomSelectionSearchInitiated = "custom_module_list_view_customisation_bottom_selection_search_initiated-custom_module_list_view_customisation";

    /**
     * The four drag outcomes, delete, reorder, swap and move, are distinct strings, and
     * fieldDragInitiated is a separate event for the start of a drag.
     */
    private static String fieldDragToDelete = "custom_module_list_view_customisation_field_drag_to_delete-custom_module_list_view_customisation";

    private static String fieldDragToReorder = "custom_module_list_view_customisation_field_drag_to_reorder-custom_module_list_view_customisation";

    private static String fieldDragToSwap = "custom_module_list_view_customisation_field_drag_to_swap-custom_module_list_view_customisation";

    private static String fieldDragToMove = "custom_module_list_view_customisation_field_drag_to_move-custom_module_list_view_customisation";

    private static String fieldDragInitiated = "custom_module_list_view_customisation_field_drag_initiated-custom_module_list_view_customisation";

    /**
     * Row reordering has its own start and result events, apart from the field drag events; both
     * values keep the shared prefix and suffix.
     */
    private static String rowReorderInitiated = "custom_module_list_view_customisation_row_reorder_initiated-custom_module_list_view_customisation";

    private static String rowReordered = "custom_module_list_view_customisation_row_reorderd-custom_module_list_view_customisation";

    /**
     * Private and empty, so INSTANCE is the only way in, and creating it sets up no state.
     */
    private CustomModuleListViewCustomisationEvents() {
    }

    /**
     * Each getter returns its static field as first assigned, since nothing in the class writes to
     * the fields again.
     */
    public final String getAdvancedOptionsCardStyle() {
        return advancedOptionsCardStyle;
    }

    public final String getAdvancedOptionsClicked() {
        return advancedOptionsClicked;
    }

    public final String getAdvancedOptionsListStyle() {
        return advancedOptionsListStyle;
    }

    public final String getAdvancedOptionsProfileAlignmentChanged() {
        return advancedOptionsProfileAlignmentChanged;
    }

    public final String getAdvancedOptionsProfileSelected() {
        return advancedOptionsProfileSelected;
    }

    public final String getAdvancedOptionsProfileShapeChanged() {
        return advancedOptionsProfileShapeChanged;
    }

    public final String getAdvancedOptionsProfileSizeChanged() {
        return advancedOptionsProfileSizeChanged;
    }

    public final String getBottomSelectionFieldSelected() {
        return bottomSelectionFieldSelected;
    }

    public final String getBottomSelectionFieldsSelected() {
        return bottomSelectionFieldsSelected;
    }

    public final String getBottomSelectionSearchInitiated() {
        return bottomSelectionSearchInitiated;
    }

    public final String getDepartmentSwitch() {
        return departmentSwitch;
    }

    public final String getFieldDragInitiated() {
        return fieldDragInitiated;
    }

    public final String getFieldDragToDelete() {
        return fieldDragToDelete;
    }

    public final String getFieldDragToMove() {
        return fieldDragToMove;
    }

    public final String getFieldDragToReorder() {
        return fieldDragToReorder;
    }

    public final String getFieldDragToSwap() {
        return fieldDragToSwap;
    }

    public final String getRowReorderInitiated() {
        return rowReorderInitiated;
    }

    public final String getRowReordered() {
        return rowReordered;
    }

    public static final int SIZE = 8;
}
