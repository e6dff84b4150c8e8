package ellalix.presenter

/** The share-department presenter, as the fragment names it. */
typealias EllaLixPresenter = app.ellalix.SharedDepartmentPresenter
