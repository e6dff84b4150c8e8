package sharing

/** The share-department presenter's name for a shared department. */
typealias ShareDepartmentModel = app.sharing.SelectionGroup
