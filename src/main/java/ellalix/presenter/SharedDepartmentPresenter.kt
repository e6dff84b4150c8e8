package ellalix.presenter

/** The share-department presenter, as the fragment names it. */
typealias SharedDepartmentPresenter = app.ellalix.SharedDepartmentPresenter
