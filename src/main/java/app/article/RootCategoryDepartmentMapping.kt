package app.article

/** One row of RootCategoryDepartmentMapping: a root category shown in a department. */
public data class RootCategoryDepartmentMapping(
  public val orgId: Long,
  public val rootCategoryId: Long,
  public val departmentId: Long,
)
