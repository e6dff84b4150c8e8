package app.article

/**
 * Describes one help center of an org; isDefault alone is nullable, so callers must handle it
 * being unset.
 */
public data class HelpCenter(
  public val orgId: Long,
  public val helpCenterId: Long,
  public val name: String,
  public val logoUrl: String,
  public val primaryLocale: String,
  public val status: String,
  public val isDefault: Boolean?,
  public val isMultilingualEnabled: Boolean,
  public val url: String,
)
