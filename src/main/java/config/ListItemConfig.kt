package config

/**
 * The display settings that a list screen hands to each row of one activity type (calls, tasks,
 * events). The rows take it but read nothing from it yet.
 */
class ListItemConfig
