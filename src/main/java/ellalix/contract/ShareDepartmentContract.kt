package ellalix.contract

/** The fragment's names for the share-department contract (package contract). */
typealias ShareDepartmentView = contract.ShareDepartmentView
typealias ShareDepartmentPresenter = contract.SharedDepartmentContract
