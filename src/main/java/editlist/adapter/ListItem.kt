package editlist.adapter

/**
 * One row of the column editor's list: a header, a column or template, or an empty-section message.
 */
abstract class ListItem
